/*
 * Draws an image clipped to a downward-pointing triangle, with a flat top edge and the apex at the
 * bottom centre, optionally on a larger triangle in the border colour. onMeasure sizes the view as
 * an equilateral triangle from either its width or its height, then rebuilds the paths through
 * calculatePath, so the shapes follow the last measured size only. onDraw paints the border
 * triangle and then the inner background triangle. It clips the canvas to the inner triangle and
 * draws any text and the ImageView content inside that clip. Colour setters repaint immediately,
 * while setDrawBorder and setText take effect on the next measure or draw.
 */
package com.solrevik.button.stories.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.solrevik.button.R;
import com.solrevik.button.utils.TypefaceHelper;

/**
 * An ImageView that shows images as a triangle.
 * By default, draws a border around the triangle
 */
public class TriangleImageView extends AppCompatImageView {

    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Path trianglePath;
    private Path triangleBackgroundPath;
    private Path triangleBorderPath;
    private float borderWidth;
    /**
     * Attribute index 0: PRIMARY_WIDTH (0) derives height from width and PRIMARY_HEIGHT (1)
     * derives width from height; it stays 0 when the attribute is absent.
     */
    private int primaryAspect;
    private boolean drawBorder = true;
    private boolean hold;
    private String text;
    // Which type of aspect ratio should the ImageView keep
    private static final int PRIMARY_WIDTH = 0;
    private static final int PRIMARY_HEIGHT = 1;

    public TriangleImageView(Context context) {
        super(context);
        this.init(context, null);
    }

    public TriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public TriangleImageView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    public void setDrawBorder(boolean border) {
        drawBorder = border;
        // A zero border width makes the inner triangle fill the whole outer shape; the paths are
        // recomputed only on the next onMeasure.
        borderWidth = border ? getResources().getDimension(R.dimen.activity_horizontal_margin) : 0;
    }

    /**
     * Helper method used by constructors to init fields
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.TriangleImageView, 0, 0);

            // Find out which type of aspect ratio to use for the image (attribute index 0)
            if (a.hasValue(0))
                primaryAspect = a.getInteger(0, 0);
            a.recycle();
        }

        // Software layer, so the path clipping in onDraw runs under software rendering.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        trianglePath = new Path();
        triangleBackgroundPath = new Path();
        triangleBorderPath = new Path();

        backgroundPaint = new Paint();
        // Border and background start with the same colour, so the border band is invisible until
        // setCurrentCallStateBorderColor changes it.
        int color = ContextCompat.getColor(context,R.color.white_gray);
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.FILL);

        borderWidth = getResources().getDimension(R.dimen.activity_horizontal_margin);
    }


    /**
     * Calculate the path for the triangle given the current dimensions
     */
    private void calculatePath(float width, float height) {

        float w = width;
        float h = height;
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        getPaddingBottom();

        trianglePath.reset();
        // The inner triangle is inset by borderWidth at both top corners and by twice borderWidth
        // at the apex, which leaves a band of the outer triangle visible; e.g. width 200, height
        // 173, border 16, no padding gives corners (16,0), (184,0) and apex (100,141).
        trianglePath.moveTo(l + borderWidth, t );
        trianglePath.lineTo(w - r - borderWidth, t);
        trianglePath.lineTo(w / 2, h - borderWidth * 2);
        trianglePath.close();

        triangleBackgroundPath.reset();
        triangleBackgroundPath.moveTo(l + borderWidth, t);
        triangleBackgroundPath.lineTo(w - r - borderWidth, t);
        triangleBackgroundPath.lineTo(w / 2, h - borderWidth * 2);
        triangleBackgroundPath.close();

        if (drawBorder) {
            triangleBorderPath.reset();
            // The outer triangle uses the full measured box and is drawn underneath the inner one.
            triangleBorderPath.moveTo(l, t);
            triangleBorderPath.lineTo(w - r, t);
            triangleBorderPath.lineTo(w / 2, h);
            triangleBorderPath.close();
        }

        invalidate();

    }

    public void onDraw(Canvas canvas) {
        if (drawBorder) {
            canvas.drawPath(triangleBorderPath, borderPaint);
        }

        canvas.drawPath(triangleBackgroundPath, backgroundPaint);

        // Everything drawn after this, both the text and the image from super.onDraw, is cut to
        // the inner triangle.
        canvas.clipPath(trianglePath, Region.Op.INTERSECT);
        // The text is drawn before the image, so an opaque image covers it.
        if (text != null) {
            initTextPaint(getContext());
            // Horizontal centring: the canvas width minus the text width, halved.
            int left = (canvas.getWidth() - (int) textPaint.measureText(text)) / 2;
            // Baseline for vertical centring: ascent is negative, so with height 100, ascent -30
            // and descent 8, top = 50 + 11 = 61.
            int top = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
            canvas.drawText(text, left, top, textPaint);
        }

        super.onDraw(canvas);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(primaryAspect == PRIMARY_WIDTH) {
            int sideLength = width - getPaddingLeft() - getPaddingRight();
            // The height of an equilateral triangle is side * sqrt(3) / 2, so width 200 with no
            // padding gives 173.
            height = (int) ((double) sideLength * Math.sqrt(3) / 2);
        } else { // PRIMARY_HEIGHT
            // Inverse of the width case: width = 2h / sqrt(3), so height 173 gives 199 after
            // truncation; the vertical padding is taken from the height only afterwards.
            width = (int) ((double) (height * 2) / Math.sqrt(3));
            height = height - getPaddingTop() - getPaddingBottom();
        }

        setMeasuredDimension(width, height);

        // Rebuilds the paths for the new size; calculatePath is called only from here.
        calculatePath(width, height);

    }

    public void setCurrentCallStateBorderColor(int color) {
        borderPaint.setColor(color);
        postInvalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }


    /**
     * The text is only stored and appears on the next draw, centred in white over the triangle;
     * null draws no text.
     */
    public void setText(String text) {
        this.text = text;
    }

    private void initTextPaint(Context context) {
        if(textPaint == null) {
            textPaint = new Paint();
            textPaint.setTypeface(TypefaceHelper.getLightTypeface(context));
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            Resources r = context.getResources();
            // COMPLEX_UNIT_PX returns the value unchanged, so the size is the dimension resource
            // already in pixels.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.text_size_title_big), r.getDisplayMetrics());
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(false);
        }
    }

}
