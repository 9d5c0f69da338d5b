/*
 * Draws a light gray pill-shaped background inside the padding of a LinearLayout, under its
 * children. init enables drawing and prepares a reusable paint, path and rect. onDraw rebuilds the
 * path on every draw from the current size and padding.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrevik.button.R;

public class ExtendedBackgroundLinearLayout extends LinearLayout {

    private Paint paint;
    private Path path;
    private RectF oval;

    public ExtendedBackgroundLinearLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public ExtendedBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExtendedBackgroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // ViewGroups skip onDraw by default, so without this flag the pill would never be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        // The two-argument getColor that takes a theme exists from API 23. LOLLIPOP_MR1 is 22, so
        // "greater than" selects 23 and up, and older devices use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            paint.setColor(this.getResources().getColor(R.color.light_gray, null));
        } else {
            paint.setColor(this.getResources().getColor(R.color.light_gray));
        }

        path = new Path();
        oval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pStart = getPaddingLeft();
        int pEnd = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();
        int width = getWidth() - pStart - pEnd;
        int height = getHeight() - pTop - pBottom;

        // This is the end-cap radius, using integer division, so an inner height of 41 gives 20.
        int animi = height / 2;

        // Pill-shaped background: half circles on both ends joined by straight lines
        path.reset();
        // The left cap is a square of side height at the left edge. Its arc runs from 90 degrees
        // (bottom) clockwise through 180 to 270 (top). For example, with no padding, a width of
        // 200 and a height of 40, the square is (0,0,40,40).
        oval.set(pStart, pTop, pStart + height, pTop + height);
        path.addArc(oval, 90, 180);
        path.lineTo(pStart + width - animi, pTop);
        // In the same example, the right cap square is (160,0,200,40). Its arc runs from -90 (top)
        // through 0 (right) to 90 (bottom), and the bottom edge then returns to x=20.
        oval.set(pStart + width - height, pTop, pStart + width, pTop + height);
        path.addArc(oval, -90, 180);
        path.lineTo(pStart + width - animi, pTop + height);
        path.lineTo(pStart + animi, pTop + height);
        canvas.drawPath(path, paint);
    }
}
