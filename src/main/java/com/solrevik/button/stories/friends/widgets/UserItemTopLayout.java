/*
 * Lays out up to three children by their index: child 0 across the top, child 1 straddling child
 * 0's bottom edge, and child 2 beside child 1, with the pair centred horizontally. onMeasure
 * measures each visible child, computes its left and top and stores them in this class's
 * LayoutParams, while a running cursor accumulates the height. onLayout only applies those stored
 * coordinates, so it relies on a measure pass having run first. The generateLayoutParams overrides
 * give children this LayoutParams type, which both passes cast to.
 */
package com.solrevik.button.stories.friends.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;

public class UserItemTopLayout extends ViewGroup {
    private int avatarPadding;
    private int textPadding;
    private int minWidth;

    private DisplayMetrics displayMetrics;

    public UserItemTopLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public UserItemTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public UserItemTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UserItemTopLayout, defStyle, 0);

        // Attribute indices 0 and 1 of the styleable are the avatar and text paddings; each is 0
        // when unset.
        avatarPadding = a.getDimensionPixelSize(0, 0);
        textPadding = a.getDimensionPixelSize(1, 0);

        a.recycle();

        displayMetrics = getResources().getDisplayMetrics();
        // The smaller screen side caps the text child's width in onMeasure.
        minWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int contentWidth = width - getPaddingLeft() - getPaddingRight();

        // Running top cursor; the child branches move it down, and its final value plus the bottom
        // padding is the measured height, while the width is the spec's size whatever its mode.
        int y = getPaddingTop();

        int map_h = 0;
        int avatar_w = 0;
        int avatar_h_h = 0;

        LayoutParams avatarParams = null;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                final LayoutParams params = (LayoutParams) view.getLayoutParams();

                if (i == 2) {
                    // Child 1 is measured earlier in the loop, so avatar_w is known here (0 if
                    // that child is gone). The text gets the width left after the avatar, two
                    // avatar paddings and the text padding, never more than minWidth.
                    int textWidth = contentWidth - avatar_w - (avatarPadding) * 2 - textPadding;
                    if (textWidth > minWidth) {
                        textWidth = minWidth;
                    }
                    view.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                } else {
                    final int wl;
                    // MATCH_PARENT gets exactly the content width, WRAP_CONTENT at most that, and
                    // a fixed size exactly itself; heights are unspecified unless fixed.
                    if (params.width == LayoutParams.WRAP_CONTENT || params.width == LayoutParams.MATCH_PARENT) {
                        if (params.width == LayoutParams.MATCH_PARENT) {
                            wl = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
                        } else {
                            wl = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
                        }
                    } else {
                        wl = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                    }
                    final int hl;
                    if (params.height == LayoutParams.WRAP_CONTENT || params.height == LayoutParams.MATCH_PARENT) {
                        hl = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    } else {
                        hl = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                    }
                    view.measure(wl, hl);
                }

                if (i == 0) {
                    params.x = getPaddingLeft();
                    // Child 0 sits at the top padding; map_h records its bottom, which the later
                    // children are positioned against.
                    map_h = (params.y = y) + (view.getMeasuredHeight());
                    y = map_h;

                } else if (i == 1) {
                    avatar_w = view.getMeasuredWidth();
                    // Half the avatar's width is how far it reaches up past the cursor, e.g. an
                    // 80px avatar starts 40px above child 0's bottom.
                    avatar_h_h = avatar_w / 2;

                    params.y = y - avatar_h_h;

                    avatarParams = params;

                    // Without a visible third child the cursor moves to the avatar's bottom edge;
                    // otherwise the third child's branch advances it.
                    if (count < 3 || getChildAt(2).getVisibility() == GONE) {
                        y += avatar_h_h;
                    }

                } else if (i == 2) {
                    int tv_h;

                    params.y = map_h;
                    tv_h = view.getMeasuredHeight();
                    // The row below map_h is as tall as the larger of the avatar's lower half and
                    // the text.
                    if (avatar_h_h > tv_h) {
                        y += avatar_h_h;
                    } else {
                        y += tv_h;
                    }

                    int w2 = avatar_w + view.getMeasuredWidth();
                    // d is half the leftover width, placed on each side. E.g. with content width
                    // 400, left padding 0, avatar 80, avatar padding 10 and text padding 20, the
                    // text gets 280 and d is 0. If minWidth caps the text to 200, d = (400 - 280 -
                    // 20 - 20) / 2 = 40, the avatar starts at 50 and the text at 140.
                    int d = (contentWidth - w2 - (avatarPadding) * 2 - textPadding) / 2;

                    params.x = (getPaddingLeft() + d + avatar_w + (avatarPadding) * 2);

                    if (avatarParams != null) {
                        avatarParams.x = getPaddingLeft() + d + avatarPadding;
                    }
                }
            }
        }
        y += getPaddingBottom();

        setMeasuredDimension(width, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                final LayoutParams params = (LayoutParams) view.getLayoutParams();
                // Uses the coordinates stored during onMeasure and ignores the given bounds.
                view.layout(params.x, params.y, params.x + view.getMeasuredWidth(), params.y + view.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are carried over from the given params.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * The child's left and top in this layout's coordinates, written by onMeasure and read by
         * onLayout.
         */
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
