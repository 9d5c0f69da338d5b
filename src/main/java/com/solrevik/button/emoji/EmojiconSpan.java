/*
 * Draws a drawable resource inline in text as a square of a fixed pixel size, sitting on the
 * line's bottom. The drawable is loaded lazily and held only weakly, so it can be loaded again
 * after it is collected. getSize reports its width and raises the font ascent to its height so the
 * line is tall enough, and draw translates the canvas to place it.
 */
package com.solrevik.button.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;

public class EmojiconSpan extends DynamicDrawableSpan {
    private final Context mContext;
    /**
     * Weak, so the drawable can be collected; getCachedDrawable reloads it when the reference is
     * cleared.
     */
    private WeakReference<Drawable> mDrawableRef;
    private final int mResourceId;
    private final int mSize;

    public EmojiconSpan(Context context, int resourceId, int verticalAlignment, int size) {
        super(verticalAlignment);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        try {
            // A load failure is logged and yields null, in which case getSize returns 0 and draw
            // paints nothing.
            drawable = ContextCompat.getDrawable(mContext, mResourceId);
            if (drawable != null) {
                // Bounds make the drawable an mSize square whatever its own size.
                drawable.setBounds(0, 0, mSize, mSize);
            }
        } catch (Exception e) {
            Timber.e("Emoji: Unable to find resource: %d", mResourceId);
        }
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int size = 0;
        Drawable d = getCachedDrawable();
        if (null != d) {
            Rect rect = d.getBounds();
            if (fm != null) {
                // The ascent becomes the full image height with zero descent, so the image sits
                // wholly above the baseline.
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            size = rect.right;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {

        Drawable d = getCachedDrawable();
        canvas.save();
        // Aligns the image to the line's bottom rather than to the baseline y.
        int transY = bottom - (null != d ? d.getBounds().bottom : 0);
        canvas.translate(x, transY);
        if (null != d) {

            d.draw(canvas);
        }
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        // Reuses the weakly held drawable while it is still reachable.
        Drawable drawable = null == mDrawableRef ? null : mDrawableRef.get();
        if (drawable == null) {
            drawable = getDrawable();
            if (drawable != null) {
                mDrawableRef = new WeakReference<>(drawable);
            }
        }
        return drawable;
    }
}
