package ru.brivarix.feed_sdk.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ru.brivarix.feed_sdk.utils.Utils;

/**
 * Album cover of an audio track: the image with rounded corners, inset by a margin, drawn over
 * the track's background.
 */
public class AudioImageTransformation extends BitmapTransformation {

    private final float radiusPx;
    private final float marginPx;
    @Nullable
    private final Drawable background;
    private final int backgroundColor;

    /**
     * @param radiusDp   corner radius of the image
     * @param marginDp   space between the background's edge and the image
     * @param background drawn under the image; may be null
     * @param backgroundColor the colour the background is tinted with; it is part of the cache id
     */
    public AudioImageTransformation(Context context, int radiusDp, int marginDp, @Nullable Drawable background,
                                    @ColorInt int backgroundColor) {
        super(context);
        this.radiusPx = Utils.dpToPx(context, radiusDp);
        this.marginPx = Utils.dpToPx(context, marginDp);
        this.background = background;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        if (background != null) {
            Drawable drawable = background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background;
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(marginPx, marginPx, width - marginPx, height - marginPx), radiusPx, radiusPx, paint);
        return result;
    }

    @Override
    public String getId() {
        return "AudioImageTransformation(radius=" + radiusPx + ", margin=" + marginPx
                + ", background=" + Integer.toHexString(backgroundColor) + ")";
    }
}
