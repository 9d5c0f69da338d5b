/*
 * Fills a triangle of one colour sized to the view, pointing right or left, and rebuilds its path
 * from the current size on every draw. Attributes set the side, a dialog decoration mode and the
 * colour, and setTriangleColor changes the colour later.
 */
package com.solrevik.button.stories.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.solrevik.button.R;

public class TriangleView extends View {
    private Path trianglePath;
    private Paint backgroundPaint;

    /**
     * Values of the side attribute (index 0).
     */
    private static final int RIGHT = 0;
    private static final int LEFT = 1;

    @ColorInt
    private int triangleColor;
    //side (RIGHT or LEFT) 0- right, 1- left
    private int side;
    /**
     * When true, the triangle has a right angle at a bottom corner instead of a point at
     * mid-height.
     */
    private boolean dialogDecor;

    public TriangleView(Context context) {
        super(context);
        init(null, 0);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Load attributes (0 - side, 1 - dialog decoration, 2 - color)
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.TriangleView, defStyle, 0);

            side = a.getInteger(0, 0);
            // Without attributes, triangleColor stays 0, which paints fully transparent until
            // setTriangleColor is called.
            triangleColor = a.getColor(2, getResources().getColor(R.color.gray_background));

            dialogDecor = a.getBoolean(1, false);

            a.recycle();
        }

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        trianglePath = new Path();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(triangleColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setTriangleColor(@ColorInt int color) {
        triangleColor = color;
        backgroundPaint.setColor(triangleColor);
        invalidate();
    }

    private void calculatePath(float width, float height) {
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        // Height becomes the padded content height; width keeps the full size because the right
        // padding is subtracted in each x coordinate.
        height -= t + getPaddingBottom();

        trianglePath.reset();
        // RIGHT on a 20x40 view with no padding gives (0,0), (20,20), (0,40), pointing right; with
        // dialogDecor it gives (20,0), (20,40), (0,40).
        if (side == RIGHT) {
            trianglePath.moveTo(dialogDecor ? width - r : l, t);
            trianglePath.lineTo(width - r, dialogDecor ? t + height: t + height / 2);
            trianglePath.lineTo(l, t + height);
        } else {
            trianglePath.moveTo(l, dialogDecor ? t + height : t + height / 2);
            trianglePath.lineTo(dialogDecor ? l : width - r, t);
            trianglePath.lineTo(width - r, t + height);
        }
        trianglePath.close();

        invalidate();
    }

    public void onDraw(Canvas canvas) {
        // The path is recomputed on each draw, so the shape follows the current size and padding.
        calculatePath(getWidth(), getHeight());

        canvas.drawPath(trianglePath, backgroundPaint);

        super.onDraw(canvas);
    }
}
