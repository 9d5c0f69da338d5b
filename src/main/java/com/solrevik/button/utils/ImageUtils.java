/*
 * Image helpers: downscaling and re-encoding a file, tinting drawables, drawing a map-marker
 * bitmap with an avatar and labels, launching crop and camera screens, and centre-cropping a
 * bitmap to a square. scaleImage and getCompressFormat first read only an image's bounds and MIME
 * type, so the sample size and the choice of PNG or JPEG are made without decoding the full
 * pixels. That format choice then carries into re-encoding or into the crop screen's output.
 * Camera settings come partly from the constants here and partly from shared preferences, where
 * the constants act as defaults.
 */
package com.solrevik.button.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.afollestad.materialcamera.VeonMaterialCamera;
import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils
{
    public static final int ASPECT_RATIO_SOURCE = 0;
    public static final int ASPECT_RATIO_SQUARE = 1;
    public static final int ASPECT_RATIO_DOUBLE_WIDTH = 2;
    public static final int IMAGE_MAX_SIZE = 2000;
    public static final int PREVIEW_MAX_SIZE = 960;
    /**
     * -1 is a sentinel for no recording limit; openSwitchableCamera passes it through unchanged
     * instead of converting seconds to milliseconds.
     */
    public static final int MAX_DURATION = -1;
    public static final int AUDIO_BIT_RATE = 32000;
    public static final int VIDEO_BIT_RATE = 4000000;
    public static final int VIDEO_FRAME_RATE = 24;
    /**
     * Passed as the camera's maximum allowed file size.
     */
    public static final int MAX_SIZE_LIMIT = 10240000;
    private static final String EXT_PNG = ".png";
    private static final String EXT_JPEG = ".jpeg";
    private static final String EXT_JPG = ".jpg";
    private static final String TYPE_PNG = "png";
    /**
     * Assigned lazily by createAvatarForMap; volatile, so a reference assigned on one thread is
     * visible to others.
     */
    private static volatile LruCacheImpl cache;

    /**
     * Single DATA column, read by the content-URI branch of getCompressFormat to get a file path.
     */
    private static final String[] MEDIA_PATH_PROJ = new String[]{MediaStore.Images.Media.DATA};

    /**
     * Downscales srcImage into destImage so neither side exceeds maxSize, keeping PNG sources as
     * PNG and writing everything else as JPEG at quality 90. Returns the source width/height
     * ratio, or -1 when the bounds cannot be read or when decoding or writing fails for any
     * reason, including running out of memory. It throws FileNotFoundException only when the
     * source cannot be opened for the bounds pass. Synchronized on the class, so only one scale
     * runs at a time.
     */
    public static synchronized float scaleImage(File srcImage, File destImage, int maxSize) throws FileNotFoundException
    {
        Timber.d("scaleImage: %d", maxSize);

        FileInputStream fileInputStream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header, filling outWidth, outHeight and outMimeType
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        try
        {
            fileInputStream = new FileInputStream(srcImage);
            BitmapFactory.decodeStream(fileInputStream, null, options);
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    Timber.e(e);
                }
            }
        }
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // Non-positive sizes mean the header could not be decoded.
        if (srcWidth <= 0 || srcHeight <= 0)
        {
            return -1.0f;
        }
        int bigSide = Math.max(srcWidth, srcHeight);
        if (maxSize > srcWidth)
        {
            maxSize = bigSide;
        }
        // Ratio of the original size; for example, 4000x3000 gives about 1.333.
        float ratio = (float) srcWidth / srcHeight;
        // Smallest sample size that fits both sides into maxSize
        int scale = 1;
        // Example: 4000x3000 with maxSize 2000: scale 1 leaves 4000 too wide, while scale 2 gives
        // 2000x1500, which fits, so the loop stops at 2.
        while (srcWidth / scale > maxSize || srcHeight / scale > maxSize)
        {
            scale++;
        }

        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        scaledOptions.inSampleSize = scale;
        // Decodes with full 8-bit channels plus alpha, so transparency is available to a PNG
        // re-encode.
        scaledOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bmp;
        FileOutputStream fileOutputStream = null;
        try
        {
            bmp = BitmapFactory.decodeFile(srcImage.getAbsolutePath(), scaledOptions);
            fileOutputStream = new FileOutputStream(destImage);
            // The MIME type comes from the bounds pass; a null or non-PNG type falls through to
            // JPEG.
            String type = options.outMimeType;
            Timber.d("scaleImage: %s, %d, %dx%d", type, scale, bmp.getWidth(), bmp.getHeight());
            if (type != null && type.toLowerCase().contains(TYPE_PNG))
            {
                // PNG is lossless, so the quality argument 0 does not lower quality.
                bmp.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
            }
            else
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            }
            return ratio;
        }
        catch (Throwable e)
        {
            // A null bitmap from the decode fails at getWidth and lands here too, as does any
            // write error; destImage may then be left empty or partial.
            Timber.i("bitmap scaling error");
            return -1;
        }
        finally
        {
            // Runs on every path, including the early -1 returns from inside the try.
            Utils.close(fileOutputStream);
        }
    }

    /**
     * Tints with the black_solid colour; mutate keeps the tint from spreading to other drawables
     * that share the same loaded state.
     */
    public static Drawable tintDrawableActionBarIcons(@NonNull final Context context, @NonNull final Drawable drawable)
    {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, R.color.black_solid));

        return wrapDrawable;
    }

    /**
     * Here colorId is a colour resource id resolved through the context; returns null when the
     * drawable resource yields null.
     */
    public static Drawable tintDrawable(@NonNull final Context context, @DrawableRes int drawableId, int colorId)
    {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Drawable wrapDrawable = null;
        if (drawable != null)
        {
            wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, colorId));
        }

        return wrapDrawable;
    }

    /**
     * Same tinting for an existing drawable, with colorId again a colour resource id.
     */
    public static Drawable tintDrawable(@NonNull final Context context, @NonNull final Drawable drawable, int colorId)
    {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, colorId));

        return wrapDrawable;
    }

    /**
     * Here color is an already resolved ARGB value, not a resource id.
     */
    public static Drawable tintDrawable(@NonNull final Drawable drawable, int color)
    {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable.mutate(), color);

        return wrapDrawable;
    }

    /**
     * Draws a marker icon: the pin scaled to 75 dp wide at its own aspect ratio, the avatar
     * clipped to a circle near the pin's top, and the display name and current-location label
     * centred against each other beneath. Returns null for a null context or avatar; displayName
     * must be non-null, since its length is read.
     */
    public static Bitmap createAvatarForMap(Context context, Bitmap pinBitmap, Bitmap avatarBitmap, String displayName)
    {
        if (context == null || avatarBitmap == null)
        {
            return null;
        }

        final Resources res = context.getResources();
        if (cache == null)
        {
            cache = LruCacheImpl.getInstance(context);
        }
        // Pixels per dp, used to convert every dp size below.
        float density = res.getDisplayMetrics().density;

        Typeface hero = TypefaceHelper.getLightTypeface(context);
        Paint textPaint = new Paint();
        textPaint.setTypeface(hero);
        textPaint.setColor(Color.BLACK);
        int size = res.getDimensionPixelSize(R.dimen.text_size);
        textPaint.setTextSize(size);
        textPaint.setAntiAlias(true);

        Rect bounds = new Rect();
        // Both labels are measured first because their widths set the bitmap width and their
        // heights add to its height.
        textPaint.getTextBounds(displayName, 0, displayName.length(), bounds);
        Paint textPaintLoc = new Paint();
        textPaintLoc.setTypeface(hero);
        textPaintLoc.setColor(Color.BLACK);
        size = res.getDimensionPixelSize(R.dimen.text_size_small);
        textPaintLoc.setTextSize(size);
        textPaintLoc.setAntiAlias(true);
        Rect boundsLoc = new Rect();
        final String textLoc = res.getString(R.string.current_location);
        textPaintLoc.getTextBounds(textLoc, 0, textLoc.length(), boundsLoc);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Rect src = new Rect();
        src.top = 0;
        src.bottom = pinBitmap.getHeight();
        src.left = 0;
        src.right = pinBitmap.getWidth();

        Rect dst = new Rect();
        // Guards zero or negative sizes, so the aspect ratio never divides by zero.
        float widthOriginal = pinBitmap.getWidth() <= 0 ? 1 : (float)pinBitmap.getWidth();
        float heightOriginal = pinBitmap.getHeight() <= 0 ? 1 : (float)pinBitmap.getHeight();
        float aspectRatio = heightOriginal / widthOriginal;
        int top = 0;
        int widthBitmap = (int) (75 * density);
        // Example: density 2 and a pin twice as tall as wide give a 150x300 px pin area.
        int heightBitmap = (int) (75 * aspectRatio * density);
        int widthName = Math.max(bounds.width(), boundsLoc.width());

        int padding = ((int) (10 * density));
        int leftBitmap = (widthName - pinBitmap.getWidth()) / 2;
        dst.top = top;
        dst.left = leftBitmap;
        dst.right = leftBitmap + widthBitmap;
        dst.bottom = heightBitmap;

        Rect dstAvatar = new Rect();
        // The avatar fills a 50 dp square offset 12 dp right and 6 dp down inside the pin; at
        // density 2 that is 100x100 px.
        dstAvatar.top = (int)(6 * density);
        dstAvatar.left = (int)(12 * density) + leftBitmap;
        dstAvatar.right = dstAvatar.left + (int)(50 * density);
        dstAvatar.bottom = dstAvatar.top + (int)(50 * density);

        // Circle the avatar is clipped to inside the pin
        Path path = new Path();
        // Centre 26 dp from the square's left and at its vertical middle, radius 24 dp, so the
        // circle spans from 2 dp to 50 dp across the square.
        path.addCircle(dstAvatar.left + density * 26, dstAvatar.top + ((dstAvatar.bottom - dstAvatar.top) / 2), 24 * density, Path.Direction.CW);

        // Height is the pin area plus both text heights plus padding before each line; width is
        // the wider of the pin and the longer label.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(pinBitmap.getWidth(), widthName),
                dst.bottom + bounds.height() + boundsLoc.height() + padding*2,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(pinBitmap, src, dst, paint);
        // save and restore confine the circular clip to the avatar draw, so the text drawn
        // afterwards is not clipped.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(avatarBitmap, null, dstAvatar, paint);
        canvas.restore();
        int nameTop = dst.bottom;
        int xName = 0;
        int xLocation = 0;
        // Centres the shorter label under or over the longer one; for example, a 120 px name over
        // an 80 px location line gives xLocation 20.
        if (bounds.width() > boundsLoc.width())
        {
            xLocation = (bounds.width() - boundsLoc.width()) / 2;
        }
        else
        {
            xName = (boundsLoc.width() - bounds.width()) / 2;
        }

        // y is the text baseline: the name's baseline sits padding below the pin area, and the
        // location's baseline sits padding below the name's measured height.
        canvas.drawText(displayName, xName, nameTop + padding, textPaint);
        int botomCurrentLocation = nameTop + bounds.height();
        canvas.drawText(textLoc, xLocation, botomCurrentLocation + padding, textPaintLoc);

        return bitmap;
    }

    /**
     * Keeps the crop screen's default done text by passing -1, which the full overload treats as
     * not set.
     */
    public static void startCropImage(@NonNull final Context context, @NonNull final Fragment fragment, @NonNull final Uri inputUri, @NonNull final Uri outputUri, int xAspect, int requestCode, boolean cycle)
    {
        startCropImage(context, fragment, inputUri, outputUri, xAspect, requestCode, cycle, -1);
    }

    public static void startCropImage(@NonNull final Context context, @NonNull final Fragment fragment, @NonNull final Uri inputUri, @NonNull final Uri outputUri, final int xAspect, final int requestCode, final boolean cycle, @StringRes final int doneTextResourceId)
    {
        Timber.d("startCropImage: %s, %d, %b", inputUri, xAspect, cycle);
        // The crop is configured and launched inside a task on ExecutorUtils.UI_FEEDBACK, so the
        // URI lookup in getCompressFormat also runs there.
        ExecutorUtils.UI_FEEDBACK.execute(new Runnable()
        {
            @Override
            public void run()
            {
                UCrop.Options options = new UCrop.Options();
                // Crop output stays PNG for PNG sources and is JPEG otherwise.
                options.setCompressionFormat(getCompressFormat(context.getContentResolver(), inputUri));
                options.setShowCaption(false);
                options.setOvalDimmedLayer(cycle);
                UCrop uCrop = UCrop.of(inputUri, outputUri)
                        .withMaxResultSize(IMAGE_MAX_SIZE, IMAGE_MAX_SIZE)
                        .withOptions(options);
                // A positive xAspect fixes the ratio at xAspect:1, so 2 gives 2:1; zero or a
                // negative value leaves the ratio free.
                if (xAspect > 0)
                {
                    uCrop.withAspectRatio(xAspect, 1);
                }
                if (doneTextResourceId != -1)
                {
                    uCrop.withDoneText(doneTextResourceId);
                }
                uCrop.start(context, fragment, requestCode);
            }
        });
    }

    /**
     * Picks the output format from the URI. File URIs go by extension and fall back to reading the
     * image header; content URIs go by the path stored in the media DATA column. Any other scheme,
     * a null scheme or any thrown error yields JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(@NonNull final ContentResolver cr, @NonNull final Uri uri)
    {
        try
        {
            Timber.d("getCompressFormat: %s", uri);
            final String scheme = uri.getScheme();
            if (scheme.equals(ContentResolver.SCHEME_FILE))
            {
                final String path = uri.toString().toLowerCase();
                return path.endsWith(EXT_PNG) ? Bitmap.CompressFormat.PNG : path.endsWith(EXT_JPG) || path.endsWith(EXT_JPEG) ? Bitmap.CompressFormat.JPEG : getCompressFormat(uri);
            }
            else if (scheme.equals(ContentResolver.SCHEME_CONTENT))
            {
                final Cursor cursor = cr.query(uri, MEDIA_PATH_PROJ, null, null, null);
                String path = null;
                if (cursor != null)
                {
                    // Only the first row is read; an empty result leaves path null, which gives
                    // JPEG.
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
                Timber.d("getCompressFormat: %s, %s", uri, path);
                return path != null && path.toLowerCase().endsWith(EXT_PNG) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            }
        }
        catch (Throwable e)
        {
            Timber.e(e);
        }
        return Bitmap.CompressFormat.JPEG;
    }

    private static Bitmap.CompressFormat getCompressFormat(final Uri uri)
    {
        final String uriStr = uri.toString();
        final int index = uriStr.startsWith("file:///") ? 7 : 5;
        String path = uriStr.substring(index);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode; just outMimeType is needed.
        options.inJustDecodeBounds = true;
        try
        {
            BitmapFactory.decodeFile(path, options);
        }
        catch (Throwable e)
        {
            Timber.e(e);
            return Bitmap.CompressFormat.JPEG;
        }
        Timber.d("getCompressFormat: %s", options.outMimeType);
        // An unreadable file leaves outMimeType null, which counts as JPEG.
        return options.outMimeType != null && options.outMimeType.toLowerCase().contains(TYPE_PNG) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    public static void startTakePhoto(@NonNull final Fragment fragment, @NonNull final String fileName, int requestCode)
    {
        startTakePhoto(fragment, fileName, requestCode, false);
    }

    /**
     * Still-photo capture; front selects the front camera by default, and the three-argument
     * overload passes false.
     */
    public static void startTakePhoto(@NonNull final Fragment fragment, @NonNull final String fileName, int requestCode, boolean front)
    {
        new VeonMaterialCamera(fragment)
                .galleryOnlyImage(true)
                .saveDir(fileName)
                .autoSubmit(true)
                .allowRetry(false)
                .qualityProfile(1)
                .stillShot()
                .defaultToFrontFacing(front)
                .start(requestCode);
    }

    public static void openSwitchableCamera(@NonNull final Context context, @NonNull final Fragment fragment, @NonNull final String fileName, int requestCode)
    {
        // Recording settings come from these preference keys when present and otherwise from the
        // constants above; quality falls back to 4.
        SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        // The stored length is in seconds: 15 becomes 15000 ms in countdownMillis, while the -1
        // sentinel is passed unchanged.
        int duration = preferences.getInt("PREF_VIDEO_LENGTH", MAX_DURATION);
        new VeonMaterialCamera(fragment)
                .allowSwitchToVideo(true)
                .galleryMultiSelect(true)
                .saveDir(fileName)
                .autoSubmit(true)
                .allowRetry(false)
                .primaryColor(ContextCompat.getColor(context, android.R.color.transparent))
                .showPortraitWarning(false)
                .videoEncodingBitRate(preferences.getInt("PREF_VIDEO_BITRATE", VIDEO_BIT_RATE))
                .audioEncodingBitRate(preferences.getInt("PREF_AUDIO_BITRATE", AUDIO_BIT_RATE))
                .countdownMillis(duration == MAX_DURATION ? MAX_DURATION : duration * 1000)
                .videoFrameRate(preferences.getInt("PREF_VIDEO_FRAMERATE", VIDEO_FRAME_RATE))
                .maxAllowedFileSize(MAX_SIZE_LIMIT)
                .qualityProfile(preferences.getInt("PREF_VIDEO_QUALITY", 4))
                .stillShot()
                .start(requestCode);
    }

    /**
     * Centre-crops a non-square bitmap to its shorter side, so 400x300 gives 300x300; a square
     * input is returned as the same instance.
     */
    public static Bitmap cropCenterSquare(@NonNull final Bitmap bmp)
    {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (width != height)
        {
            int dimension = Math.min(width, height);
            return ThumbnailUtils.extractThumbnail(bmp, dimension, dimension);
        }
        return bmp;
    }
}
