/*
 * Helpers used on an offer's image: a connectivity check, saving the image url through the system
 * DownloadManager, and sharing the bitmap an ImageView shows by first writing it to the media
 * store. Copying the url to the clipboard is also here. Each quietly does nothing when a system
 * service, url or bitmap is missing.
 */
package ru.brivarix.feed_sdk.utils;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import ru.brivarix.feed_sdk.R;

/**
 * Saving, sharing and copying the image of an offer.
 */
public final class ImageUtils {

    private static final String IMAGE_MIME_TYPE = "image/*";

    private ImageUtils() {
    }

    public static boolean isInternetConnectionEnabled(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline; a network that is still
        // connecting counts as online.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Hands imageUrl to the system download manager, which saves it in the pictures folder under
     * a file name that starts with namePrefix.
     */
    public static void downloadImage(Context context, String namePrefix, @Nullable String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Uri uri = Uri.parse(imageUrl);
        // guessFileName takes the name from the url's last path part. For example, a url ending in
        // /pic.jpg with prefix "offer_" gives "offer_pic.jpg", used as both the notification title
        // and the saved file name.
        String fileName = namePrefix + URLUtil.guessFileName(imageUrl, null, null);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Shares the image shown by imageView through the system chooser.
     */
    public static void shareImageFromView(Context context, ImageView imageView, @Nullable String title) {
        // The drawable is read at call time, so nothing is shared while the view holds no image.
        Bitmap bitmap = getBitmap(imageView.getDrawable());
        if (bitmap == null) {
            return;
        }
        // insertImage writes the bitmap into the device's image store and returns its content uri
        // as a string, or null if it could not be saved; the receiving app reads that uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IMAGE_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_share)));
    }

    public static void copyImageUrlToClipboard(Context context, @Nullable String imageUrl) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The url serves as both the clip's label and its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(imageUrl, imageUrl));
        }
    }

    @Nullable
    private static Bitmap getBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. The minimum of 1 keeps createBitmap from
        // rejecting the size and gives them a 1x1 image.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
