/*
 * Picasso request handler that resolves each image URI through a chain of sources and returns the
 * first bitmap found, or null. Contact URIs read the photo blob from the contacts provider. Other
 * URIs are reduced to a cache key and tried in the memory cache, the disk download cache, then the
 * static media cache. On a miss, http links are downloaded directly, while other keys first get a
 * signed storage URL over the websocket; the downloaded file is decoded and stored back into the
 * LRU cache.
 */
package com.solrevik.button.utils.picasso;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EncryptHelper;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.amazon.SignS3Url;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ButtonImageRequestHandler extends RequestHandler {

    /**
     * Seconds getSignedUrl waits for a reply or a disconnect before giving up.
     */
    private static final int LATCH_TIMEOUT = 60;
    /**
     * An id equal to this value is never sent for signing.
     */
    private static final String PREDEFINED_WRONG_NAME = ".predefined.";

    public static final String SCHEME_CONTACT_ID = "contactId://";
    private static final String PARAM_ID = "id";
    private static final String SCHEME_HTTP = "http";

    /**
     * Milliseconds; only loadBitmap applies these timeouts.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 20000;
    private static final int BUFFER_SIZE = 16384;

    /**
     * downloadCache and helper may be null and each use checks them; staticCache is dereferenced
     * unchecked, so it must be non-null.
     */
    private final Context appContext;
    private final LruCacheImpl downloadCache;
    private final MediaPersistCacheImpl staticCache;
    private final S3TransferHelper helper;

    public ButtonImageRequestHandler(final Context appContext, final LruCacheImpl downloadCache, final MediaPersistCacheImpl staticCache, final S3TransferHelper helper) {
        this.appContext = appContext;
        this.downloadCache = downloadCache;
        this.staticCache = staticCache;
        this.helper = helper;
    }

    /**
     * Accepts any request that has a URI, whatever its scheme.
     */
    @Override
    public boolean canHandleRequest(final Request data) {
        return data.uri != null;
    }

    @Override
    public Result load(final Request request, int networkPolicy) throws IOException {
        Result result = null;
        final String url = request.uri.toString();
        // Contact photos bypass all caches and are never stored in them.
        if (url.startsWith(SCHEME_CONTACT_ID)) {
            result = loadContactImage(url);
        } else {
            String key = url;
            String bucket = null;
            if (url.startsWith(SCHEME_HTTP)) {
                key = EncryptHelper.hashMD5(url);
            } else if ("buttonMediaId".equals(request.uri.getScheme())) {
                bucket = request.uri.getAuthority();
                key = request.uri.getQueryParameter(PARAM_ID);
            }
            // Lookups go cheapest first; only a miss in all three caches reaches the network.
            final Bitmap memoryBitmap = getMemoryCacheBitmap(key);
            if (memoryBitmap != null) {
                result = new Result(memoryBitmap, Picasso.LoadedFrom.MEMORY);
            } else {
                final Bitmap cachedBitmap = getDiskCacheBitmap(key);
                if (cachedBitmap != null) {
                    result = new Result(cachedBitmap, Picasso.LoadedFrom.DISK);
                } else {
                    final Bitmap staticBitmap = getStaticCacheBitmap(key);
                    if (staticBitmap != null) {
                        result = new Result(staticBitmap, Picasso.LoadedFrom.DISK);
                    } else {
                        // Download target for the key; both download paths write this file and
                        // saveLoaded decodes it.
                        final File mediaFile = Utils.createDownloadCacheFile(appContext, key);
                        // http URLs never take the signed path, so if the direct download fails
                        // the result stays null.
                        if (ConnectionState.isConnected() && url.startsWith(SCHEME_HTTP)) {
                            result = loadLinkBitmap(url, key, mediaFile);
                        } else if (ConnectionState.isConnected() && helper != null && helper.isInited()) {
                            Timber.i("START LOADING");
                            // A buttonMediaId URI supplies its own bucket; other keys fall back to
                            // the default media bucket.
                            if (TextUtils.isEmpty(bucket)) {
                                bucket = MediaBucketProvider.getMediaBucket();
                            }
                            WebsocketManager websocketManager = NetworkStatusManager.getInstance().getCurrentWebsocketManager();
                            // getSignedUrl blocks this loader thread for up to LATCH_TIMEOUT
                            // seconds; a null or empty URL means the request failed, was skipped
                            // or timed out, and leaves result null.
                            if (websocketManager != null && !websocketManager.isDead()) {
                                UrlHolder urlHolder = new UrlHolder();
                                getSignedUrl(websocketManager, urlHolder, bucket, key);
                                final String signedUrl = urlHolder.getUrl();
                                if (!TextUtils.isEmpty(signedUrl)) {
                                    boolean loaded = loadBitmap(signedUrl, mediaFile);
                                    if (loaded) {
                                        result = saveLoaded(key, mediaFile);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // null when every source misses or fails.
        return result;
    }

    private Result loadLinkBitmap(final String url, final String id, final File mediaFile) {
        boolean success = loadBitmapByLink(url, mediaFile);
        return success ? saveLoaded(id, mediaFile) : null;
    }

    /**
     * A hit is also copied into downloadCache so later loads of the same key stop at the memory or
     * disk lookup. Decode or cache errors are logged and yield null.
     */
    private Bitmap getStaticCacheBitmap(final String key) {
        File staticFile = new File(staticCache.getCacheDirectoryPath() + File.separator + key);
        Bitmap bitmap = null;
        if (staticFile.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(staticFile.getAbsolutePath());
                if (bitmap != null && downloadCache != null) {
                    downloadCache.saveBitmap(key, bitmap);
                }
            } catch (final Throwable e) {
                Timber.e(e);
            }
        }
        return bitmap;
    }

    /**
     * Any error is logged and treated as a miss.
     */
    private Bitmap getDiskCacheBitmap(final String key) {
        Bitmap bitmap = null;
        if (downloadCache != null) {
            try {
                bitmap = downloadCache.getBitmap(key);
            } catch (final Throwable e) {
                Timber.e(e);
            }
        }
        return bitmap;
    }

    /**
     * Same as the disk lookup: errors count as a miss.
     */
    private Bitmap getMemoryCacheBitmap(final String key) {
        Bitmap bitmap = null;
        if (downloadCache != null) {
            try {
                bitmap = downloadCache.getBitmapFromMemCache(key);
            } catch (final Throwable e) {
                Timber.e(e);
            }
        }
        return bitmap;
    }

    /**
     * Strips the prefix and parses the rest as a long; a non-numeric id throws
     * NumberFormatException, which is caught and logged, giving null, as does a contact with no
     * photo or an undecodable blob.
     */
    private Result loadContactImage(final String request) {
        Result result = null;
        try {
            final String id = request.replace(SCHEME_CONTACT_ID, "");
            long contactId = Long.parseLong(id);
            InputStream inputStream = loadContactPhoto(contactId);
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    result = new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }
        } catch (final Throwable e) {
            Timber.e(e);
        }
        return result;
    }

    @Nullable
    private Result saveLoaded(final String key, final File mediaFile) {
        try {
            Bitmap loadedBitmap = BitmapFactory.decodeFile(mediaFile.getPath());
            if (loadedBitmap != null) {
                if (downloadCache != null) {
                    downloadCache.saveBitmap(key, loadedBitmap);
                }
                Timber.i("LOADED %s", loadedBitmap);
                return new Result(loadedBitmap, Picasso.LoadedFrom.NETWORK);
            }
        } catch (final Throwable e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Treats any 2xx or 3xx status as success and streams the body to mediaFile in BUFFER_SIZE
     * chunks; other statuses or an IOException return false. The finally block releases both
     * streams and the connection on every path.
     */
    private boolean loadBitmap(final String signedUrl, final File mediaFile) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(signedUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            final int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                inputStream = urlConnection.getInputStream();
                outputStream = new FileOutputStream(mediaFile);
                byte[] bytes = new byte[BUFFER_SIZE];
                int read;
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                outputStream.flush();
                return true;
            }
        } catch (final IOException e) {
            Timber.e(e);
        } finally {
            com.solrevik.button.utils.Utils.close(inputStream);
            com.solrevik.button.utils.Utils.close(outputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }

    /**
     * Only HTTP 200 counts as success; any other status, or any exception, returns false after
     * logging.
     */
    private boolean loadBitmapByLink(final String urlPath, final File saveFile) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.e("Media Loader returns HTTP: %d, %s", urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                return false;
            }
            inputStream = urlConnection.getInputStream();
            outputStream = new FileOutputStream(saveFile);
            byte[] bytes = new byte[BUFFER_SIZE];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            return true;
        } catch (final Exception e) {
            Timber.e(e);
        } finally {
            com.solrevik.button.utils.Utils.close(inputStream);
            com.solrevik.button.utils.Utils.close(outputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }

    /**
     * Reads the PHOTO blob from the first row of the contact's photo directory; returns null for a
     * null cursor, an empty result or a null blob. The cursor is closed in finally, which also
     * covers the early return.
     */
    private InputStream loadContactPhoto(long contactId) {
        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = appContext.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        try {
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns the asynchronous websocket exchange into a blocking call: a one-count latch is
     * released by the first type-4 reply, by a DISCONNECTED state, or by the timeout. An empty id
     * or bucket, or the predefined name, returns at once and leaves the holder empty.
     */
    private void getSignedUrl(final WebsocketManager websocketManager, final UrlHolder urlHolder, final String bucket, final String id) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(bucket) || PREDEFINED_WRONG_NAME.equals(id)) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final WebsocketManager.NetworkStateListener networkStateListener = new WebsocketManager.NetworkStateListener() {
            @Override
            public void onStateChanged(final WebsocketManager.WebSocketManagerState state) {
                switch (state) {
                    // Signing is requested only once the socket reports CONNECTED; the reply
                    // listener fills the holder.
                    case CONNECTED:
                        Timber.i("GET SIGNED URL PICTURE");
                        final SignS3Url.Builder signS3UrlBuilder = new SignS3Url.Builder();
                        signS3UrlBuilder.withBucket(bucket);
                        signS3UrlBuilder.withFileName(id);
                        final SignS3Url signS3Url = signS3UrlBuilder.build(websocketManager.getRequestId());
                        websocketManager.send(signS3Url, new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                // type 4 is a reply event
                                switch (response.getType()) {
                                    case 4:
                                        final Reply resp = (Reply) response;
                                        // A failed reply or a missing or non-text signed_url still
                                        // releases the latch, so the caller continues without a
                                        // URL instead of waiting out the full timeout.
                                        if (resp.isResult()) {
                                            final JsonNode node = resp.getResponse();
                                            if (node != null) {
                                                final JsonNode url = node.path("signed_url");
                                                if (url.isTextual()) {
                                                    urlHolder.setUrl(url.asText());
                                                }
                                            }
                                        }
                                        latch.countDown();
                                        break;
                                }
                            }
                        });
                        break;
                    // Releasing on disconnect ends the wait early, with no URL.
                    case DISCONNECTED:
                        latch.countDown();
                        break;
                }
            }
        };
        try {
            // Registered before connect() so a CONNECTED change raised during connect is not
            // missed.
            websocketManager.addNetworkStateListener(networkStateListener, true);
            websocketManager.connect();

            try {
                // The boolean from await is ignored: timeout and interrupt both fall through with
                // whatever URL was set by then.
                latch.await(ButtonImageRequestHandler.LATCH_TIMEOUT, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                Timber.e(e);
            }
        } finally {
            // Removing in finally means the listener never stays registered after the wait, even
            // when an exception is thrown.
            websocketManager.removeNetworkStateListener(networkStateListener);
        }
    }

    /**
     * Carries the URL from the websocket callback thread to the waiting loader thread; the
     * volatile field and synchronized accessors make the write visible to the reader.
     */
    private static class UrlHolder {
        private volatile String url;

        UrlHolder() {
        }

        public synchronized void setUrl(final String url) {
            this.url = url;
        }

        public synchronized String getUrl() {
            return url;
        }
    }
}
