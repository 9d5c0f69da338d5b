/*
 * Lays its children out in one horizontal row of equal slots, one slot per configured element.
 * Each child is sized either square or with a clamped height. onMeasure computes every child's
 * size and pixel position and stores them in the child's BottomBar.LayoutParams. onLayout only
 * replays those stored positions, so it depends on measure having run first. TextView children
 * also get a text size derived from their measured height.
 */
package com.solrevik.button.stories.conversation.widgets.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.utils.ButtonTextUtils;

public class BottomBar extends ViewGroup {

    /**
     * Slot count used when the layout sets no value at attribute index 0; it is also the divisor
     * for the slot width.
     */
    public static final int DEFAULT_NUM_OF_ELEMENTS = 6;
    /**
     * Height cap in dp, converted to pixels in init; it only matters when the height spec is
     * AT_MOST.
     */
    public static final int DEFAULT_VERTICAL_MAX_SIZE = 24; // dp

    private int numOfElements;

    private int maxVerticalSize;

    public BottomBar(Context context) {
        super(context);
        init(null, 0);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int sizeIfContent;
        // -1 marks the AT_MOST case, where the bar picks its own height; EXACTLY and UNSPECIFIED
        // take the padded height from the spec.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            sizeIfContent = height;
        }
        else {
            sizeIfContent = -1;
        }
        int childNum;
        int sizeIfContent2;
        int minusLayoutSize = sizeIfContent;

        // Each slot is a whole-number share of the padded width, e.g. 360 px over 6 slots gives 60
        // px; any remainder stays unused at the right end.
        int oneElementWidth = width / numOfElements;
        int oneElementHeight = oneElementWidth;
        int dXOffset = 0;
        int dYOffset = 0;

        // With 60 px slots and a 48 px cap (24 dp at density 2), each child is 60 by 48 and the
        // bar becomes 48 px plus vertical padding.
        if (minusLayoutSize == -1) {
            // For this case all views will be at same size, limited by the max vertical size
            sizeIfContent2 = maxVerticalSize < oneElementWidth ? maxVerticalSize : oneElementWidth;
            height = getPaddingTop() + sizeIfContent2 + getPaddingBottom();
        }
        else {
            // With a fixed height each child is a square. A 60 px slot with 40 px height gives
            // side 40 and dXOffset 10; with 100 px height the side stays 60 and dYOffset is 20,
            // centring the child vertically.
            if (oneElementHeight > minusLayoutSize) {
                // Height is less(Field height is less than width)
                sizeIfContent2 = -1;
                // We use field height
                oneElementHeight = minusLayoutSize;
                dXOffset = (oneElementWidth - oneElementHeight) / 2;
            }
            else {
                // Height is more(Field width is less than height)
                sizeIfContent2 = -1;
                // We use field width
                dYOffset = (minusLayoutSize - oneElementHeight) / 2;
            }
        }

        childNum = getChildCount();

        if (childNum > 0) {
            for (int i = 0; i < childNum; i++) {
                View child = getChildAt(i);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(oneElementHeight, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = minusLayoutSize == -1 ? MeasureSpec.makeMeasureSpec(sizeIfContent2, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(oneElementHeight, MeasureSpec.EXACTLY);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                LayoutParams params = (LayoutParams) child.getLayoutParams();

                // Caching size and position here lets onLayout place the child without
                // recomputing.
                params.width = child.getMeasuredWidth();
                params.height = child.getMeasuredHeight();
                // Uses the child index i, which counts GONE children too, so a hidden child leaves
                // its slot empty instead of shifting the others left.
                params.x = i * oneElementWidth + dXOffset + getPaddingLeft();
                params.y = getPaddingTop() + dYOffset;

                if (child instanceof TextView) {
                    int textSize = ButtonTextUtils.getTextSize(params.height, (TextView) child);
                    ((TextView) child).setTextSize(textSize);
                }
            }
        }

        // Width always takes the full spec size; the computed height is used only in the AT_MOST
        // case.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                minusLayoutSize == -1 ? height : MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childNum = getChildCount();

        if (childNum > 0) {
            for (int i = 0; i < childNum; i++) {
                View child = getChildAt(i);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams params = (LayoutParams) child.getLayoutParams();

                // Coordinates are relative to this view; the l, t, r, b bounds are not used.
                child.layout(params.x, params.y, params.x + params.width, params.y + params.height);
            }
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.BottomBar, defStyle, 0);

        // index 0: number of elements
        numOfElements = a.getInt(0, DEFAULT_NUM_OF_ELEMENTS);

        // Zero or negative counts are rejected because onMeasure divides the width by this value.
        if (numOfElements <= 0) {
            throw new IllegalArgumentException("Num of elements cant be < 0");
        }

        // Default cap in pixels, truncated, e.g. 24 dp at density 1.5 gives 36 px.
        int defValue = (int) (DEFAULT_VERTICAL_MAX_SIZE * getResources().getDisplayMetrics().density);

        // index 1: max vertical size
        if (a.hasValue(1)) {
            maxVerticalSize = (int) a.getDimension(1, defValue);
        }
        else {
            maxVerticalSize = defValue;
        }

        a.recycle();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only BottomBar.LayoutParams pass, so other params are converted through
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps the casts in onMeasure and
        // onLayout valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Pass these attrs to the default implementation.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Copies only width and height; x and y stay 0 until the next measure.
        return new BottomBar.LayoutParams(lp.width, lp.height);
    }

    /**
     * Adds the child's top-left pixel offset inside the bar, written by onMeasure and read by
     * onLayout.
     */
    public class LayoutParams extends ViewGroup.LayoutParams{

        public int x;
        public int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
