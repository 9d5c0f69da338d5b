/*
 * Draws a solid background color across the whole canvas and then a vertical bar of fixed width in
 * a second color along the left edge. The bar color lives in the shared Paint and the width and
 * background are fixed at construction, so nothing changes after the drawable is built.
 */
package com.jaldatro.veon.sdk.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * MyVeonDrawable fills the background with a color and draws a full-height bar of the given width and color on the left.
 */
public class MyVeonDrawable extends Drawable
{
	/**
	 * Upper bound of the alpha range declared on setAlpha.
	 */
	private static final int MAX_ALPHA = 255;
	/**
	 * Origin used for the bar's left and top edges and as the lower alpha bound.
	 */
	private static final int START = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mWidth;
	private final int mColorBackground;

	/**
	 * Uses white as the background when none is given.
	 */
	public MyVeonDrawable(int width, @ColorInt int color)
	{
		mWidth = width;
		mPaint.setColor(color);
		mColorBackground = Color.WHITE;
	}

	public MyVeonDrawable(int width, @ColorInt int color, @ColorInt int colorBackground)
	{
		mWidth = width;
		mPaint.setColor(color);
		mColorBackground = colorBackground;
	}

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		// drawColor paints the canvas's whole clip area, not just the bounds, before the bar is
		// drawn on top.
		canvas.drawColor(mColorBackground);
		// The bar runs from x 0 to mWidth and from y 0 to the bottom of the bounds; for example, a
		// width of 8 and bounds ending at y 120 fill the rectangle (0, 0, 8, 120).
		canvas.drawRect(START, START, mWidth, getBounds().bottom, mPaint);
	}

	@Override
	public void setAlpha(@IntRange(from = START, to = MAX_ALPHA) int alpha)
	{
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter)
	{
	}

	@Override
	public int getOpacity()
	{
		// Reported as translucent, so callers do not assume every pixel is opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
