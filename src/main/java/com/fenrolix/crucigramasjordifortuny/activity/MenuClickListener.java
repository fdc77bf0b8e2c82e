/*
 * Sends a menu button click to one of MenuActivity's static open methods, chosen by the index
 * fixed at construction. 0 opens play, 1 rankings, 2 buying, 3 the fan page and 4 the
 * instructions.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.view.View;

/**
 * Listener de los botones del menú principal; el índice indica la acción a ejecutar
 * sobre la actividad del menú
 */
public final class MenuClickListener implements View.OnClickListener {

    public final int index;
    /**
     * The activity is held as Object and cast on every click, so it must be a MenuActivity or the
     * click throws ClassCastException.
     */
    public final Object activity;

    public MenuClickListener (int option, Object activityParam) {
        this.index = option;
        this.activity = activityParam;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                MenuActivity.openJugar((MenuActivity) activity);
                break;
            case 1:
                MenuActivity.openRankings((MenuActivity) activity);
                break;
            case 2:
                MenuActivity.openComprar((MenuActivity) activity);
                break;
            case 3:
                MenuActivity.openHazteFan((MenuActivity) activity);
                break;
            case 4:
                MenuActivity.openInstrucciones((MenuActivity) activity);
                break;
            // An index outside 0 to 4 makes every click throw.
            default:
                throw new NullPointerException();
        }
    }
}
