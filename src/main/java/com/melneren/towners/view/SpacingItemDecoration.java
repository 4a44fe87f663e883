/*
 * Gives every RecyclerView item the same spacing on all four sides, whatever its position.
 * Neighbouring items are therefore separated by twice the spacing: with spacing 8, items sit 16
 * pixels apart and 8 pixels from the list edges.
 */
package com.melneren.towners.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int columns;
    private int spacing;

    /**
     * The spacing value is applied as pixels through the item offsets.
     */
    public SpacingItemDecoration(int columns, int spacing) {
        this.spacing = spacing;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(child);
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.top = spacing;

    }
}
