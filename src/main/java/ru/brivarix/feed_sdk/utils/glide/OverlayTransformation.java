/*
 * Copies the source bitmap into one of the same size and config, then fills it with overlayColor
 * blended over the image, so a colour with partial alpha tints the picture.
 */
package ru.brivarix.feed_sdk.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws a colour, usually half transparent, over the loaded image.
 */
public class OverlayTransformation extends BitmapTransformation {

    @ColorInt
    private final int overlayColor;

    public OverlayTransformation(Context context, @ColorInt int overlayColor) {
        super(context);
        this.overlayColor = overlayColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap may report no config; ARGB_8888 is used then.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), config);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        canvas.drawColor(overlayColor);
        return result;
    }

    @Override
    public String getId() {
        // The colour is part of the cache id, printed as a signed decimal, so images with
        // different overlays are cached separately.
        return "OverlayTransformation(color=" + overlayColor + ")";
    }
}
