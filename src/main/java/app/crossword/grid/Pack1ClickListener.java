/*
 * Click handler for a week's first-pack price button. It reports pack code 2 with its week to the
 * adapter's pack listener and does nothing when that listener is null.
 */
package app.crossword.grid;

import android.view.View;

import app.crossword.model.Week;

public final class Pack1ClickListener implements View.OnClickListener {
    public final WeekAdapter adapter;
    public final Week week;

    @Override
    public final void onClick(View view) {
        WeekAdapter.OnPackClickListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onPackClick(2, this.week);
        }
    }

    public Pack1ClickListener(WeekAdapter weekAdapter, WeekAdapter.WeekViewHolder holder, Week week) {
        this.adapter = weekAdapter;
        this.week = week;
    }
}
