package app.ui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * <p>Button types of a dialog.</p>
 */
public enum ButtonType {
    POSITIVE(0),
    NEGATIVE(1),
    NEUTRAL(2);

    public static final Companion companion = new Companion(null);

    /**
     * Integer representation of the button type.
     */
    public final int index;

    private ButtonType(int index) {
        this.index = index;
    }

    public static final class Companion {
        /**
         * The marker parameter is ignored, and the only caller passes null.
         */
        public Companion(DefaultConstructorMarker marker) {}
    }
}
