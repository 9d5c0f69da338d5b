/*
 * Sets each cell's offsets in a RecyclerView. Every cell starts with half the spacing on all
 * sides. For GridLayoutManager cells, the sides on the grid's outer edges are raised to the full
 * spacing, using the cell's span index, span size and span group.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid evenly: each cell gets half the spacing on every side, except that the
 * outer edges of the grid get the full spacing, whatever span sizes the cells have.
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halving uses integer division: with a spacing of 9, each inner side gets 4, so
        // neighbouring cells end up 8 apart while the outer edges get 9.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // Other layout managers, and views with no adapter position such as one being removed,
        // keep the plain half offsets.
        if (!(layoutManager instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        int spanIndex = params.getSpanIndex();
        int spanSize = params.getSpanSize();
        if (spanIndex == 0) {
            outRect.left = spacing;
        }
        // A cell that ends on or past the last span is on the right edge. For example, with 3
        // spans, a cell at span index 1 with size 2 gives 1 + 2 = 3.
        if (spanIndex + spanSize >= spanCount) {
            outRect.right = spacing;
        }
        if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = spacing;
        }
        int itemCount = state.getItemCount();
        // A cell in the same span group as the last item is in the bottom row. With no items there
        // is no last row to compare against.
        if (itemCount > 0 && gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount)
                == gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(itemCount - 1, spanCount)) {
            outRect.bottom = spacing;
        }
    }
}
