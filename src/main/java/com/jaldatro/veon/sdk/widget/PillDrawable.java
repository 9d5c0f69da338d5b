/*
 * Fills the current bounds with a horizontal pill shape in a single color. The shape is built from
 * two circles whose radius is half the bounds' height and a rectangle joining their centres, all
 * drawn with one filled anti-aliased Paint.
 */
package com.jaldatro.veon.sdk.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * PillDrawable draws a filled rectangle with semicircular ends.
 */
public class PillDrawable extends Drawable
{
	/**
	 * Divisor that turns the height into the cap radius.
	 */
	private static final float HALF_DIVISION = 2.0f;
	private static final int MAX_ALPHA = 255;
	private static final int START = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PillDrawable(@ColorInt int color)
	{
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		// Half the bounds' height; for bounds (0, 0, 100, 40) the radius is 20.
		final float radius = (float) (getBounds().bottom - getBounds().top) / HALF_DIVISION;
		// The left cap is centred at (radius, radius) from bounds.left and bounds.top.
		canvas.drawCircle(getBounds().left + radius, getBounds().top + radius, radius, mPaint);
		// Right cap; with those bounds it is centred at (80, 20).
		canvas.drawCircle(getBounds().right - radius, getBounds().top + radius, radius, mPaint);
		// Body between the cap centres; with those bounds it spans x 20 to 80 and y 0 to 40,
		// covering the inner halves of both circles.
		canvas.drawRect(getBounds().left + radius, getBounds().top, getBounds().right - radius, getBounds().bottom, mPaint);

	}

	@Override
	public void setAlpha(@IntRange(from = START, to = MAX_ALPHA) int alpha)
	{}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter)
	{}

	@Override
	public int getOpacity()
	{
		// Reported as translucent because the corners outside the caps are left undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
