/*
 * Draws a solid bar of fixed pixel height along the bottom edge of whatever bounds it is given,
 * and leaves the rest of the area unpainted. The constructor reads the bar's height and color from
 * resources once and puts them into one shared Paint. draw reads the current bounds on every call,
 * so the bar follows size changes. Alpha and color-filter changes are applied to that same Paint
 * and take effect on the next draw.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class UnderlineDrawable extends Drawable {

    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;

    public UnderlineDrawable(@NotNull Context context, @DimenRes int barHeight, @ColorRes int barColor) {
        Preconditions.checkNotNull(context, "context");

        // getDimensionPixelSize turns the dimension into a whole number of pixels, so the bar
        // height is a fixed integer for the life of the drawable.
        mHeight = context.getResources().getDimensionPixelSize(barHeight);
        mPaint.setColor(ContextCompat.getColor(context, barColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The bar spans the full width and the bottom mHeight pixels; for bounds bottom 48 and a
        // height of 4, it covers y from 44 to 48.
        canvas.drawRect(
            getBounds().left, getBounds().bottom - mHeight,
            getBounds().right, getBounds().bottom,
            mPaint
        );
    }

    @Override
    public void setAlpha(@IntRange(from = MIN_ALPHA, to = MAX_ALPHA) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because only a strip is painted and setAlpha can make that strip partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
