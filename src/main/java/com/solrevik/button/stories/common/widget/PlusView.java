/*
 * Draws a plus in the padded centre and rotates the canvas about that centre by the rotation
 * field, so 45 degrees shows a cross. cross() and plus() set the state at once, then animateTo()
 * moves rotation from its current value to the target. Each animator frame stores the value and
 * invalidates the view, so onDraw redraws at the new angle.
 */
package com.solrevik.button.stories.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrevik.button.R;

/**
 * Draws a plus sign that turns into a cross (state 1) and back (state 0) by rotating 45 degrees.
 */
public class PlusView extends View {

    public static final int STATE_PLUS = 0;
    public static final int STATE_CROSS = 1;

    /**
     * Animation length in milliseconds, used by cross() and by plus().
     */
    private static final long DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set as soon as cross() or plus() is called, before the animation ends, so getState() reports
     * the target rather than the angle on screen.
     */
    private int state = STATE_PLUS;
    private float rotation;
    private ValueAnimator animator;

    public PlusView(Context context) {
        this(context, null);
    }

    public PlusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.veon_blue));
        // Stroke of 2 dp; at density 2 that is 4 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void cross() {
        cross(DURATION);
    }

    /**
     * A duration of zero or less jumps straight to the cross without animating.
     */
    public void cross(long duration) {
        state = STATE_CROSS;
        animateTo(45f, duration);
    }

    public void plus() {
        state = STATE_PLUS;
        animateTo(0f, DURATION);
    }

    private void animateTo(float target, long duration) {
        // Cancel first so two animators never write rotation at once; the new one starts from
        // wherever the old one stopped, so reversing halfway is smooth.
        if (animator != null) {
            animator.cancel();
        }
        if (duration <= 0) {
            rotation = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(rotation, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        // Half the line length, inset by the stroke width so the round caps stay inside: a 48 px
        // square with a 4 px stroke gives half = 20, so the lines are 40 px long. Line ends lie on
        // a circle of radius half, so rotating never moves them outward.
        float half = Math.min(width, height) / 2 - paint.getStrokeWidth();
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawLine(cx - half, cy, cx + half, cy, paint);
        canvas.drawLine(cx, cy - half, cx, cy + half, paint);
        canvas.restore();
    }
}
