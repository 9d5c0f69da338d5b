/*
 * Reserves space under every row but the last of a RecyclerView and paints a light grey bar there.
 * getItemOffsets adds the space below each such row, and onDraw fills the same area for each
 * attached child, from the list's left padding to its right padding. Both read the thickness from
 * the dimension resource on each call, so the two always match.
 */
package com.solvarel.partners.audio;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldatro.veon.sdk.R;

/**
 * Draws a thin line between the rows of a vertical list; its thickness is the given dimension.
 */
class DividerDecorator extends RecyclerView.ItemDecoration {

    @DimenRes
    private final int mHeightRes;
    private final Paint mPaint = new Paint();

    DividerDecorator(@DimenRes int heightRes) {
        mHeightRes = heightRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // No line after the last row.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            // With 5 items, positions 0 to 3 get the bottom offset and position 4 gets none; a
            // view without an adapter position gets none either.
            outRect.set(0, 0, 0, height(parent));
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int height = height(parent);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        mPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.veon_light_grey));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin, in the space that getItemOffsets
            // reserved.
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + height, mPaint);
        }
    }

    private int height(RecyclerView parent) {
        return parent.getResources().getDimensionPixelSize(mHeightRes);
    }
}
