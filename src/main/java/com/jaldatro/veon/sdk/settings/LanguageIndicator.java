/*
 * Fixed-size circular indicator in the style of a radio button. Measuring forces a square of the
 * 20dp dimension and precomputes the centre, an outer radius inset by half the stroke, and an
 * inner radius 4dp smaller. While touched or selected it draws a blue ring with a filled blue dot,
 * otherwise a grey ring. Touch events only toggle the touched flag and request a redraw, then
 * defer to View's handling.
 */
package com.jaldatro.veon.sdk.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldatro.veon.sdk.R;

public class LanguageIndicator extends View {

    /**
     * Multiplier for halving sizes into centre coordinates and radii.
     */
    private static final float HALF = 0.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so a press shows the selected look
     * before any selection is made.
     */
    private boolean mTouched = false;

    private int mOuterStrokeWidth;
    private float mCircleX;
    private float mCircleY;
    private float mCircleSize;
    private float mInnerCircleSize;

    public LanguageIndicator(Context context) {
        super(context);
    }

    public LanguageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int size = getResources().getDimensionPixelSize(R.dimen.height_20dp);

        // Both specs are replaced with EXACTLY, so the parent's constraints and layout params
        // never change the size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));

        mOuterStrokeWidth = getResources().getDimensionPixelSize(R.dimen.height_1dp);

        // A stroke is centred on the circle's path, so insetting the radius by half its width
        // keeps the ring inside the view. For example, a 60px view with a 3px stroke gives radius
        // 30 - 1.5 = 28.5.
        final float strokeOffset = mOuterStrokeWidth * HALF;
        final int innerOffset = getResources().getDimensionPixelSize(R.dimen.width_4dp);

        mCircleX = getMeasuredWidth() * HALF;
        mCircleY = getMeasuredHeight() * HALF;
        // Uses the smaller half-dimension, so a circle would still fit if width and height ever
        // differed.
        mCircleSize = Math.min(getMeasuredWidth() * HALF, getMeasuredHeight() * HALF) - strokeOffset;
        // Continuing the example with a 12px inset, the inner dot radius is 28.5 - 12 = 16.5. An
        // inset larger than the outer radius would give a negative radius.
        mInnerCircleSize = mCircleSize - innerOffset;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mTouched || isSelected()) {

            mPaint.setStrokeWidth(mOuterStrokeWidth);
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCircleX, mCircleY, mCircleSize, mPaint);

            // The style is switched after the ring is drawn, so the inner circle is a solid dot of
            // the same blue; the stroke width does not affect a fill.
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mCircleX, mCircleY, mInnerCircleSize, mPaint);

        } else {
            // Reads the same 1dp dimension as mOuterStrokeWidth, so both states draw rings of
            // equal width.
            mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.height_1dp));
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.veon_grey_divider));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCircleX, mCircleY, mCircleSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                /* fallthrough */
            case MotionEvent.ACTION_CANCEL:
                mTouched = false;
                postInvalidate();
                break;
            default:
                break;
        }
        // Returns View's result, so touches are consumed only while the view is clickable, as it
        // becomes once a click listener is set.
        return super.onTouchEvent(event);
    }
}
