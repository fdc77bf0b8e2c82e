/*
 * Click handler for one crossword row. On each click it reads the adapter's listener at that
 * moment and, if the listener is set, passes it the bound crossword.
 */
package app.crossword.grid;

import android.view.View;

import app.crossword.model.Crossword;

public final class CrucigramaClickListener implements View.OnClickListener {
    public final CrucigramaAdapter adapter;
    public final Crossword item;

    @Override
    public final void onClick(View view) {
        CrucigramaAdapter.OnItemClickListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onItemClick(this.item);
        }
    }

    public CrucigramaClickListener(CrucigramaAdapter crucigramaAdapter, Crossword crucigrama) {
        this.adapter = crucigramaAdapter;
        this.item = crucigrama;
    }
}
