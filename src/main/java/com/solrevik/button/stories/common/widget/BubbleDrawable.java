/*
 * Draws a pill-shaped bubble filled in one color and, unless the stroke color is white, outlined
 * in another. onBoundsChange rebuilds the outline path for each new bounds, and draw only replays
 * it, so nothing appears until bounds are set. Alpha and color filters go to both paints.
 */
package com.solrevik.button.stories.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BubbleDrawable extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean stroked;
    private Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final int STROKE_WIDTH = 4;

    private Path path = new Path();
    private RectF oval = new RectF();

    public BubbleDrawable(int color, int strokeColor) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // White means no outline: stroked stays false, and paintStroke keeps its field default,
        // which setAlpha and setColorFilter still update.
        if(strokeColor == Color.WHITE) {
            stroked = false;
        } else {
            stroked = true;
            paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintStroke.setStyle(Paint.Style.STROKE);
            paintStroke.setColor(strokeColor);
            paintStroke.setStrokeWidth(STROKE_WIDTH);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        path.reset();
        // Copies the Rect so the caller's bounds are untouched, then insets every side by
        // STROKE_WIDTH to leave room for the outline.
        bounds = new Rect(bounds);
        bounds.left = bounds.left+STROKE_WIDTH;
        bounds.top = bounds.top+STROKE_WIDTH;
        bounds.right = bounds.right-STROKE_WIDTH;
        bounds.bottom = bounds.bottom-STROKE_WIDTH;

        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        int halfH = h / 2;
        // E.g. bounds 0,0,108,48 inset to 4,4,104,44 give w 100, h 40, halfH 20; the left arc's
        // oval spans x 4..44 and runs from bottom through left to top, while the right one spans
        // 64..104 and runs from top through right to bottom.
        oval.set(bounds.left, bounds.top, bounds.left + h, bounds.top + h);
        path.addArc(oval, 90, 180);
        path.lineTo(bounds.left + w - halfH, bounds.top);
        oval.set(bounds.left + w - h, bounds.top, bounds.left + w, bounds.top + h);
        path.addArc(oval, -90, 180);
        path.lineTo(bounds.left + w - halfH, bounds.top + h);
        path.lineTo(bounds.left + halfH, bounds.top + h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
        if(stroked) {
            canvas.drawPath(path, paintStroke);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        paintStroke.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        paintStroke.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
