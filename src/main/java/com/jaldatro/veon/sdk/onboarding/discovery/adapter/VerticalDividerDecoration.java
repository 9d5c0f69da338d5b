/*
 * Reserves a gap below one list row and paints a drawable line inside it. getItemOffsets and
 * onDraw pick the row through the same isLastAboveDivider test, so the reserved space and the
 * painted line stay on the same row. The padding setter affects both, so it should be set before
 * the list lays out.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws one horizontal divider in a vertical list, below the first {@code itemsAboveDivider} rows,
 * so that group stands apart from the rows after it.
 */
public class VerticalDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mItemsAboveDivider;
    /**
     * Defaults to 0, so the line touches the row with no gap.
     */
    private int mDividerTopAndBottomPaddingPx;

    public VerticalDividerDecoration(@NonNull Context context, @DrawableRes int dividerRes, int itemsAboveDivider) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        mItemsAboveDivider = itemsAboveDivider;
    }

    /**
     * Space left above and below the divider line.
     */
    public void setDividerTopAndBottomPaddingPx(int dividerTopAndBottomPaddingPx) {
        mDividerTopAndBottomPaddingPx = dividerTopAndBottomPaddingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLastAboveDivider(parent.getChildAdapterPosition(view))) {
            // Gap height is the line plus padding above and below it; a 2px drawable with 8px
            // padding reserves 18px.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight() + 2 * mDividerTopAndBottomPaddingPx);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only attached children are scanned, so nothing is drawn while the target row is off
            // screen.
            if (isLastAboveDivider(parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + mDividerTopAndBottomPaddingPx;
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(canvas);
            }
        }
    }

    private boolean isLastAboveDivider(int adapterPosition) {
        // Example: itemsAboveDivider 3 targets position 2. A value of zero or less matches no row,
        // and NO_POSITION (-1) never matches a target of 0 or more.
        return mItemsAboveDivider > 0 && adapterPosition == mItemsAboveDivider - 1;
    }
}
