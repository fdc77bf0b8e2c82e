/*
 * Six ranking filter constants, plus a companion object with no members that is created once when
 * the enum class initializes.
 */
package app.model.stats;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum RankingFilter {
    TODOS,
    EMPEZADOS,
    NUEVOS,
    ACABADOS,
    GLOBAL,
    SEMANAL;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
