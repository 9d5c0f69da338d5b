/*
 * Supplies two process-wide Picasso instances, each built on first request and then reused. One
 * adds a request handler that loads images through the LRU cache, the persistent media cache and
 * the S3 transfer helper. The other is a plain instance with the same base settings.
 */
package com.solrevik.button.network.amazon;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.utils.picasso.ButtonImageRequestHandler;

public class S3PicassoHelper {
    private static Picasso picasso;
    private static Picasso simplePicasso;

    public static Picasso createPicasso(Context context) {

        // CREATE SINGLETON PICASSO
        if (picasso == null) {
            // The application context is used so the cached instance does not hold on to an
            // Activity; once built, later calls ignore the context they pass.
            context = context.getApplicationContext();
            S3TransferHelper s3TransferHelper = S3TransferHelper.getInstance();
            LruCacheImpl cacheImpl = LruCacheImpl.getInstance(context);
            MediaPersistCacheImpl staticUrlCache = MediaPersistCacheImpl.getInstance(context);

            Picasso.Builder builder = createBuilder(context);
            builder.addRequestHandler(new ButtonImageRequestHandler(context, cacheImpl, staticUrlCache, s3TransferHelper));
            picasso = builder.build();
        }
        return picasso;
    }

    public static Picasso simplePicasso(Context context) {
        if (simplePicasso == null) {
            simplePicasso = createBuilder(context.getApplicationContext()).build();
        }
        return simplePicasso;
    }

    /**
     * Shared base settings for both instances: logging and debug indicators turned off.
     */
    private static Picasso.Builder createBuilder(Context context) {
        return new Picasso.Builder(context)
                .loggingEnabled(false)
                .indicatorsEnabled(false);
    }
}
