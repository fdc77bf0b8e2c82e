// Stand-in for com.dgreenhalgh.android:simpleitemdecoration's GridDividerItemDecoration, a library
// the registry does not serve. Only what the app calls: the constructor; it draws the grid lines.
package com.dgreenhalgh.android.simpleitemdecoration.grid;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a horizontal divider under every row and a vertical divider after every column of a grid
 * with numColumns columns, over the cells.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // A divider without an intrinsic size is drawn one pixel thick.
        int lineHeight = Math.max(1, horizontalDivider.getIntrinsicHeight());
        int lineWidth = Math.max(1, verticalDivider.getIntrinsicWidth());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The first row and the first column also get the outer edge.
            if (position >= 0 && position < numColumns) {
                horizontalDivider.setBounds(left, top, right, top + lineHeight);
                horizontalDivider.draw(canvas);
            }
            if (position >= 0 && position % numColumns == 0) {
                verticalDivider.setBounds(left, top, left + lineWidth, bottom);
                verticalDivider.draw(canvas);
            }
            horizontalDivider.setBounds(left, bottom - lineHeight, right, bottom);
            horizontalDivider.draw(canvas);
            verticalDivider.setBounds(right - lineWidth, top, right, bottom);
            verticalDivider.draw(canvas);
        }
    }
}
