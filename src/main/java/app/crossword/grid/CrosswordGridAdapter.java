/*
 * Shows a list of Cell objects as square TextViews and reports taps back through
 * CellSelectListener. Binding reads each cell's type, display text, selection and completion
 * state. It then picks the background and text colours in a fixed order of priority. setCells
 * replaces the list, which every bind and item count reads.
 */
package app.crossword.grid;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.model.Cell;
import app.model.stats.CellKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The 14x14 board: one square cell view per Cell, black for EMPTY cells, the typed letter in AREA
 * cells. selected: 1 = cursor cell, 2 = rest of the selected word; completed: 1 = right, 2 = wrong.
 */
public final class CrosswordGridAdapter extends RecyclerView.Adapter<CrosswordGridAdapter.CellViewHolder> {

    /**
     * Highlight colours for selection and checking; the two text colours apply only to completed
     * cells, otherwise the cell's own textColor is used.
     */
    public static final int CURSOR_COLOR = Color.parseColor("#ffb300");
    public static final int WORD_COLOR = Color.parseColor("#90caf9");
    public static final int RIGHT_COLOR = Color.parseColor("#c8e6c9");
    public static final int WRONG_COLOR = Color.parseColor("#ffcdd2");
    public static final int RIGHT_TEXT_COLOR = Color.parseColor("#1b5e20");
    public static final int WRONG_TEXT_COLOR = Color.parseColor("#b71c1c");

    public final Context context;
    public final CellSelectListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setCells supplies cells; the list is stored as
     * passed, not copied.
     */
    public List<Cell> cells = new ArrayList<>();

    public CrosswordGridAdapter(Context context, CellSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCells(List<Cell> cells) {
        this.cells = cells;
    }

    public static final class CellViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public CellViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Square cells: the height follows the width the grid gives each of its 14 columns.
        TextView text = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Example: a column 70 px wide yields a cell 70 px tall whatever height the parent
                // offers.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // The WRAP_CONTENT height is overridden by the onMeasure above, so only the full-width
        // setting takes effect.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setIncludeFontPadding(false);
        return new CellViewHolder(text);
    }

    @Override
    public void onBindViewHolder(final CellViewHolder holder, int position) {
        final Cell cell = cells.get(position);
        TextView text = holder.text;
        // Views are recycled, so each branch sets text and background again; clearing the text
        // keeps a reused view from showing an earlier letter on a black cell.
        if (cell.type == CellKind.EMPTY) {
            text.setText("");
            text.setBackgroundColor(Color.BLACK);
        } else {
            text.setText(cell.display);
            // Selection wins over checking: selected 1 with completed 2 gives the cursor
            // background but, on the next line, the wrong-answer text colour; only unselected
            // cells show the right or wrong backgrounds or fall back to backgroundColor.
            text.setBackgroundColor(cell.selected == 1 ? CURSOR_COLOR : cell.selected == 2 ? WORD_COLOR
                    : cell.completed == 1 ? RIGHT_COLOR : cell.completed == 2 ? WRONG_COLOR : cell.backgroundColor);
            text.setTextColor(cell.completed == 1 ? RIGHT_TEXT_COLOR : cell.completed == 2 ? WRONG_TEXT_COLOR : cell.textColor);
        }
        // A new listener is set on each bind so the tap reports the cell bound now, not the one a
        // recycled view showed before; EMPTY cells report taps too.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCellSelected(cell);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    public interface CellSelectListener {

        void onCellSelected(Cell cell);
    }
}
