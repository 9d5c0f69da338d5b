/*
 * Lays out its children as a vertical stack, except that the last child may share a row with the
 * one before it when both fit the available width. onMeasure measures every visible child,
 * computes each position and stores it in the child's LayoutParams x and y. onLayout only applies
 * those stored positions, so it depends on a preceding measure pass. The direction attribute
 * chooses whether other children hug the left or the right edge, while a visible last child is
 * always right-aligned. GONE children take no space and are skipped in every pass.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;

public class MessageItemLayout extends ViewGroup {


    /**
     * These are the values of the direction attribute; LEFT_RIGHT is the default, including when
     * no attributes are given.
     */
    private static final int LEFT_RIGHT = 0;
    private static final int RIGHT_LEFT = 1;
    private int direction;
    private float density;
    /**
     * Extra gap between the last child and the one beside it; init sets it to zero, so it adds
     * nothing to the width check or the offset.
     */
    private float paddingForTime;
    /**
     * Top y of the second-to-last child, recorded during measuring so the last child can be placed
     * on the same row.
     */
    private int lastH;

    public MessageItemLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MessageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MessageItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        density = getResources().getDisplayMetrics().density;
        setClipToPadding(true);

        // Without attributes, the fields keep their defaults: direction LEFT_RIGHT and a zero gap.
        if (attrs == null) {
            return;
        }

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItemLayout, defStyle, 0);

        if (a.hasValue(R.styleable.MessageItemLayout_direction)) {
            direction = a.getInteger(R.styleable.MessageItemLayout_direction, LEFT_RIGHT);
        }
        a.recycle();

        paddingForTime = 0 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement will ultimately be computing these values.
        int mLayoutWidth = 0;

        int mLayoutHeight = 0;

        // Resolve the size of the view.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);


        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();

        // Children are measured up to the content width (spec size minus horizontal padding) with
        // unlimited height; the height spec is not used.
        int maxWidth = widthSpecSize - paddingLeft - paddingRight;
        int childCount = getChildCount();

        mLayoutHeight = getPaddingTop();

        lastH = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }


            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        // Second pass: assigns y positions top to bottom, accumulating the total height and the
        // widest row.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth();

            if (child.getVisibility() == GONE) {
                continue;
            }

            lp.y = mLayoutHeight;
            if (i == childCount - 1) {
                // Row sharing is tried only when the previous child is visible; otherwise the last
                // child gets its own row.
                if (i > 0 && getChildAt(i - 1).getVisibility() != GONE) {
                    View prevChild = getChildAt(i - 1);
                    float timeSize = prevChild.getMeasuredWidth();

                    // Last child may share the row with the previous one if both fit
                    int width = (int) (timeSize + child.getMeasuredWidth() + paddingForTime + paddingLeft + paddingRight);
                    // With maxWidth 300 and padding 16 on each side, a previous child of 180 and a
                    // last child of 60 give 272, which fits. A 220-wide previous child gives 312
                    // and pushes the last child to a new row.
                    if (width > maxWidth) {
                        mLayoutHeight += child.getMeasuredHeight();
                        if (childW > mLayoutWidth) {
                            mLayoutWidth = childW;
                        }
                    } else {
                        int tH = prevChild.getMeasuredHeight();
                        int cH = child.getMeasuredHeight();
                        // A shorter last child is centred in the previous child's row, so heights
                        // of 40 and 20 give an offset of 10, and it adds no height. A taller one
                        // is top-aligned and grows the total by the difference.
                        if (tH > cH) {
                            lp.y = lastH + (tH - cH) / 2;
                        } else {
                            lp.y = lastH;
                            mLayoutHeight += cH - tH;
                        }

                        if (width > mLayoutWidth) {
                            mLayoutWidth = width;
                        }
                    }
                } else {
                    mLayoutHeight += child.getMeasuredHeight();
                    if (childW > mLayoutWidth) {
                        mLayoutWidth = childW;
                    }
                }
            } else {
                // Records where the second-to-last child starts, before its height is added.
                if (i == childCount - 2) {
                    lastH = mLayoutHeight;
                }

                mLayoutHeight += child.getMeasuredHeight();
                if (childW > mLayoutWidth) {
                    mLayoutWidth = childW;
                }
            }
        }

        // Third pass: runs backwards so the last child's x is known when the one before it is
        // placed.
        boolean isLast = false;
        int lastX = -1;
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth();

            if (child.getVisibility() == GONE) {
                continue;
            }


            if (i == childCount - 1) {
                // The last child is right-aligned within the widest row.
                lp.x = paddingLeft + mLayoutWidth - childW;
                lastX = lp.x;
                isLast = true;
            } else if (i == childCount - 2) {
                // If the last child is GONE, the second-to-last is aligned like any other child.
                if (!isLast) {
                    if (direction == LEFT_RIGHT) {
                        lp.x = paddingLeft;
                    } else {
                        lp.x = paddingLeft + mLayoutWidth - childW;
                    }
                } else {
                    if (direction == LEFT_RIGHT) {
                        lp.x = paddingLeft;
                    } else {
                        // With RIGHT_LEFT and a visible last child, it is placed just left of the
                        // last child, and clamped at the left padding when too wide.
                        lp.x = (int) (lastX - childW - paddingForTime - paddingRight);

                        if (lp.x < paddingLeft) {
                            lp.x = paddingLeft;
                        }
                    }
                }
            } else {
                if (direction == LEFT_RIGHT) {
                    lp.x = paddingLeft;
                } else {
                    lp.x = paddingLeft + mLayoutWidth - childW;
                }
            }
        }

        // The size comes from content plus padding and is not resolved against the spec modes.
        mLayoutHeight += getPaddingBottom();

        // Report our final dimensions.
        setMeasuredDimension(mLayoutWidth + paddingLeft + paddingRight, mLayoutHeight);
    }

    /**
     * Applies the positions computed in onMeasure; margins from MarginLayoutParams are not added.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            MessageItemLayout.LayoutParams lp =
                    (MessageItemLayout.LayoutParams) child.getLayoutParams();

            int childLeft = lp.x;
            int childTop = lp.y;
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    /**
     * Other parameter types are converted by generateLayoutParams(ViewGroup.LayoutParams), which
     * keeps only width and height.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MessageItemLayout.LayoutParams;
    }

    @Override
    protected MessageItemLayout.LayoutParams generateDefaultLayoutParams() {
        return new MessageItemLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public MessageItemLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MessageItemLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected MessageItemLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MessageItemLayout.LayoutParams(p.width, p.height);
    }

    /**
     * x and y hold the child's top-left within this layout; onMeasure writes them and onLayout
     * reads them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        int x;
        int y;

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
