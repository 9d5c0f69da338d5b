/*
 * Arranges two arrow views and two text views symmetrically about the horizontal centre, with an
 * empty gap in the middle. onMeasure picks the children out by id into fields that onLayout and
 * the edge getters read later, so those fields stay null until the first measure pass. From the
 * centre outward, each side holds the gap, the text, a 5 dp space and then the arrow, all centred
 * vertically.
 */
package com.solrevik.button.stories.conversation.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;

public class AudioRecordCancelView extends ViewGroup {

    private View leftArrow;
    private View rightArrow;

    private View cancelLeft;
    private View cancelRight;

    /**
     * Pixels per dp, used to scale the fixed 30, 10 and 5 dp spacings.
     */
    private float density;

    public AudioRecordCancelView(Context context) {
        super(context);
        init(context);
    }

    public AudioRecordCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordCancelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRecordCancelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children whose id is none of the four are never measured or laid out; a later child with
        // one of these ids replaces an earlier one.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                int id = view.getId();
                if (id == R.id.left_arrow) {
                    leftArrow = view;
                } else if (id == R.id.right_arrow) {
                    rightArrow = view;
                } else if (id == R.id.left_text) {
                    cancelLeft = view;
                } else if (id == R.id.right_text) {
                    cancelRight = view;
                }
            }
        }
        // The spec sizes are used as they are, whatever the measure mode, and become this view's
        // measured size at the end.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();

        int availableWidth = width - leftPadding - rightPadding;
        int availableHeight = height - topPadding - bottomPadding;

        // Each arrow is one third of the inner height tall and half that wide.
        int viewHeight = availableHeight / 3;
        int viewWidth = viewHeight / 2;

        // The inner height is reserved as the width of the central gap, and the arrow widths are
        // added to it before the rest is split between the two texts.
        int arrowWidth = availableHeight;


        if (leftArrow != null && leftArrow.getVisibility() != GONE) {
            leftArrow.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            arrowWidth += leftArrow.getMeasuredWidth();
        }

        if (rightArrow != null && rightArrow.getVisibility() != GONE) {
            rightArrow.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            arrowWidth += rightArrow.getMeasuredWidth();
        }
        int textWidth = availableWidth - arrowWidth;
        // Example with width 400, height 60, no padding and density 1: the arrows are 20 by 10,
        // arrowWidth = 60 + 10 + 10 = 80, and each text may be at most 320 / 2 - 30 = 130 wide.
        textWidth = (int) (textWidth / 2 - 30 * density);

        if (cancelLeft != null && cancelLeft.getVisibility() != GONE) {
            // The texts are capped in width but measure their own height.
            cancelLeft.measure(
                    MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        if (cancelRight != null && cancelRight.getVisibility() != GONE) {
            cancelRight.measure(
                    MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Positions come from the view's full width and height. The gap edges lie height / 2.5
        // either side of the centre, pushed out a further 10 dp; with width 400, height 60 and
        // density 1 that gives 200 - 24 - 10 = 166 and 200 + 24 + 10 = 234.
        int leftArrowRight = (int) (width / 2f - (height / 2.5f));
        int rightArrowLeft = (int) (width / 2f + (height / 2.5f));
        leftArrowRight -= 10 * density;
        rightArrowLeft += 10 * density;
        if (cancelLeft != null && cancelLeft.getVisibility() != GONE) {
            // The left text ends at the gap edge, and the edge then moves left past the text plus
            // 5 dp so the arrow sits outside it. For example, a text 100 wide spans 66 to 166 and
            // the arrow ends at 61.
            cancelLeft.layout(leftArrowRight - cancelLeft.getMeasuredWidth(),
                    (height - cancelLeft.getMeasuredHeight()) / 2,
                    leftArrowRight,
                    (height - cancelLeft.getMeasuredHeight()) / 2 + cancelLeft.getMeasuredHeight());
            leftArrowRight -= cancelLeft.getMeasuredWidth() + 5 * density;
        }
        if (cancelRight != null && cancelRight.getVisibility() != GONE) {
            cancelRight.layout(rightArrowLeft,
                    (height - cancelRight.getMeasuredHeight()) / 2,
                    rightArrowLeft + cancelRight.getMeasuredWidth(),
                    (height - cancelRight.getMeasuredHeight()) / 2 + cancelRight.getMeasuredHeight());
            rightArrowLeft += cancelRight.getMeasuredWidth() + 5 * density;
        }


        // The arrows use the edges as moved by the texts, so when a text is hidden its arrow sits
        // right at the gap.
        if (leftArrow != null && leftArrow.getVisibility() != GONE) {
            leftArrow.layout(leftArrowRight - leftArrow.getMeasuredWidth(),
                    (height - leftArrow.getMeasuredHeight()) / 2,
                    leftArrowRight,
                    (height - leftArrow.getMeasuredHeight()) / 2 + leftArrow.getMeasuredHeight());

        }
        if (rightArrow != null && rightArrow.getVisibility() != GONE) {
            rightArrow.layout(rightArrowLeft,
                    (height - rightArrow.getMeasuredHeight()) / 2,
                    rightArrowLeft + rightArrow.getMeasuredWidth(),
                    (height - rightArrow.getMeasuredHeight()) / 2 + rightArrow.getMeasuredHeight());
        }
    }

    /**
     * Before the first measure the arrow fields are null, so the padding edge is returned instead.
     */
    public int getLeftArrowEdge() {
        return leftArrow != null ? leftArrow.getLeft() : getPaddingLeft();
    }

    public int getRightArrowEdge() {
        return rightArrow != null ? rightArrow.getRight() : getWidth() - getPaddingRight();
    }
}
