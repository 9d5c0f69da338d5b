/*
 * Oval drawable that paints a text string centred on a filled circle. Instances come only from the
 * Builder, whose values are read once in the private constructor. The oval uses the ShapeDrawable
 * paint, while the text has its own paint. Alpha and colour filter changes apply to the text
 * alone.
 */
package com.solvarel.components.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class LetterDrawable extends ShapeDrawable {

    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 0;

    private final Paint mTextPaint;
    private final String mLetter;
    private final int mFontSize;

    private LetterDrawable(LetterDrawable.Builder builder) {
        super(new OvalShape());
        getPaint().setColor(builder.mFillColor);
        mLetter = builder.mText;
        mFontSize = builder.mFontSize;
        mTextPaint = new Paint();
        mTextPaint.setColor(builder.mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(builder.mIsBold);
        mTextPaint.setStyle(Paint.Style.FILL);

        if (builder.mFont != null) {
            mTextPaint.setTypeface(builder.mFont);
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas c) {
        super.draw(c);
        Rect r = getBounds();
        int count = c.save();
        c.translate((float) r.left, (float) r.top);
        // A negative size, the Builder default of -1, means automatic: half the shorter side. For
        // example, bounds of 80 by 60 give 60 / 2 = 30 pixels.
        int fontSize = mFontSize < 0 ? Math.min(r.width(), r.height()) / 2 : mFontSize;
        mTextPaint.setTextSize(fontSize);
        // Subtracting half of descent plus ascent centres the glyphs vertically, because ascent is
        // negative. With height 60, ascent -28 and descent 8, the baseline is 30 - (-20 / 2) = 40,
        // relative to the translated origin.
        c.drawText(mLetter, (float) r.width() / 2.0F, (float) r.height() / 2.0F - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0F, mTextPaint);
        // Restores the canvas to its state before the translate, so the offset does not carry over
        // into later drawing on the same canvas.
        c.restoreToCount(count);
    }

    /**
     * Replaces the ShapeDrawable behaviour without calling it, so only the text fades while the
     * oval keeps its own alpha.
     */
    public void setAlpha(@IntRange(
            from = MIN_ALPHA,
            to = MAX_ALPHA
    ) int alpha) {
        mTextPaint.setAlpha(alpha);
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent because the corners outside the oval are never painted.
     */
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * -1 means no intrinsic size, so the drawable takes whatever bounds its host assigns, and the
     * automatic font size follows those bounds.
     */
    public int getIntrinsicWidth() {
        return -1;
    }

    public int getIntrinsicHeight() {
        return -1;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Defaults give a gray circle with white, non-bold text in the default typeface, an empty
     * string and automatic font size. A null font keeps the default typeface.
     */
    public static final class Builder {
        private Typeface mFont;
        private String mText = "";
        private int mFillColor = Color.GRAY;
        private int mTextColor = Color.WHITE;
        private int mFontSize = -1;
        private boolean mIsBold = false;

        private Builder() {
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder fillColor(int color) {
            mFillColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            mFont = font;
            return this;
        }

        public Builder fontSize(int sizePx) {
            mFontSize = sizePx;
            return this;
        }

        public Builder bold() {
            mIsBold = true;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public LetterDrawable build() {
            return new LetterDrawable(this);
        }

    }
}
