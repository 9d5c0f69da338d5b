/*
 * Performs S3 transfers in two stages. First, on the caller's thread, upload or download asks the
 * current websocket manager for a signed URL and waits for the reply. Then a task on a four-thread
 * pool streams the file over plain HTTP to or from that URL. The task reports the total size, the
 * bytes moved and the final state on the returned TransferObserver. Null is returned, and no task
 * is started, when there is no live manager or no URL arrives.
 */
package com.solrevik.button.network.amazon.button;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.amazon.SignS3Url;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class TransferUtility {

    /**
     * Each read and each write moves at most 16 KB.
     */
    private final static int BUFFER_SIZE = 16 * 1024;
    /**
     * Both timeouts are in milliseconds: 20 × 1000 = 20000 ms.
     */
    private final static int CONNECT_TIMEOUT = 20 * 1000; // 20 sec
    private final static int READ_TIMEOUT = 20 * 1000;  //20 sec

    /**
     * Longest wait for the signed-URL reply, and so the longest time the calling thread stays
     * blocked.
     */
    private final static int WEBSOCKET_TIMEOUT_SEC = 60;
    private final static String TAG = "TransferUtility";
    /**
     * incrementAndGet is used, so the first id handed out is 2, then 3, and so on; an id is also
     * spent on each call that returns null.
     */
    private AtomicInteger recordIdAtomic = new AtomicInteger(1);
    private ExecutorService executorService;

    public TransferUtility() {
        // At most four transfers run at once; later ones wait in the queue.
        executorService = Executors.newFixedThreadPool(4);
    }

    public TransferObserver download(final String bucket, final String key, final File file) {
        // A null or directory target throws IllegalArgumentException instead of returning null.
        if (file == null || file.isDirectory()) {
            throw new IllegalArgumentException("Invalid file: " + file);
        }

        final TransferObserver observer;
        int id = recordIdAtomic.incrementAndGet();

        // Any existing file is deleted here, before the websocket check, so it is gone even when
        // this method returns null.
        if (file.isFile()) {
            Timber.tag(TAG).e("Overwrite existing file: %s", file);
            file.delete();
        }

        observer = new TransferObserver(id, bucket, key, file);

        final WebsocketManager manager = NetworkStatusManager.getInstance().getCurrentWebsocketManager();
        if (manager == null || manager.isDead()) {
            return null;
        } else {
            final UrlHolder urlHolder = new UrlHolder();
            final CountDownLatch latch = new CountDownLatch(1);
            // Blocks until a reply, a disconnect, the 60 s timeout or an interrupt. Only a textual
            // signed_url leaves a non-empty URL behind.
            getSignedUrl(latch, manager, urlHolder, bucket, key);

            if (TextUtils.isEmpty(urlHolder.getUrl())) {
                return null;
            } else {
                executorService.submit(downloadTask(urlHolder.getUrl(), file, observer));
            }
        }
        return observer;
    }

    /**
     * Runs on the pool: it sends a GET to the signed URL and streams the body into the file,
     * updating the observer after each chunk.
     */
    private Runnable downloadTask(final String urlString, final File file, final TransferObserver observer) {
        return new Runnable() {
            @Override
            public void run() {
                URL url;
                FileOutputStream output = null;
                InputStream inputStream = null;
                try {
                    url = new URL(urlString);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
                    urlConnection.setReadTimeout(READ_TIMEOUT);
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    int statusCode = urlConnection.getResponseCode();
                    // Any code from 200 to 399 counts as success; any other code marks the
                    // transfer FAILED without creating the file.
                    if (statusCode > 199 && statusCode < 400) {
                        // getContentLength is -1 when the server sends no length, and that -1
                        // becomes bytesTotal.
                        int contentLength = urlConnection.getContentLength();
                        observer.setTransferState(TransferState.IN_PROGRESS);
                        inputStream = urlConnection.getInputStream();
                        observer.setBytesTotal(contentLength);
                        output = new FileOutputStream(file);
                        byte[] buffer = new byte[BUFFER_SIZE];
                        long total = 0;
                        int count;

                        // read returns -1 at the end of the stream. total is the running byte
                        // count; for example, a 40 KB body reports 16384, then 32768, then 40960.
                        while ((count = inputStream.read(buffer)) != -1) {
                            total += count;
                            output.write(buffer, 0, count);
                            observer.setBytesTransferred(total);
                        }
                        output.flush();
                        observer.setTransferState(TransferState.COMPLETED);
                    } else {
                        observer.setTransferState(TransferState.FAILED);
                    }
                } catch (IOException e) {
                    Timber.e(e);
                    observer.setTransferState(TransferState.FAILED);
                } finally {
                    Utils.close(inputStream);
                    Utils.close(output);
                }
            }
        };
    }

    public TransferObserver upload(final String bucket, final String key, final File file) {
        if (file == null || file.isDirectory()) {
            throw new IllegalArgumentException("Invalid file: " + file);
        }

        TransferObserver observer = null;
        int id = recordIdAtomic.incrementAndGet();

        observer = new TransferObserver(id, bucket, key, file);

        final WebsocketManager manager = NetworkStatusManager.getInstance().getCurrentWebsocketManager();
        if (manager == null || manager.isDead()) {
            return null;
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            final UrlHolder urlHolder = new UrlHolder();
            getSignedUrl(latch, manager, urlHolder, bucket, key);
            if (TextUtils.isEmpty(urlHolder.getUrl())) {
                return null;
            } else {
                executorService.submit(uploadTask(urlHolder.getUrl(), file, observer));
            }
        }
        return observer;
    }

    /**
     * Sends a SignS3Url request when the manager reports CONNECTED, and stores the textual
     * signed_url from a successful reply in urlHolder. The latch is released by any reply event or
     * by DISCONNECTED; the caller then waits at most WEBSOCKET_TIMEOUT_SEC.
     */
    private void getSignedUrl(final CountDownLatch latch, final WebsocketManager manager, final UrlHolder urlHolder, final String bucket, final String key) {
        final WebsocketManager.NetworkStateListener listener = new WebsocketManager.NetworkStateListener() {
            @Override
            public void onStateChanged(WebsocketManager.WebSocketManagerState state) {
                switch (state) {
                    case CONNECTED:
                        Timber.i("GET SIGNED URL");
                        SignS3Url.Builder builder = new SignS3Url.Builder();
                        builder.withBucket(bucket);
                        builder.withFileName(key);
                        final SignS3Url getUrl = builder.build(manager.getRequestId());
                        manager.send(getUrl, new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent buttonEvent) {
                                // 4 is the reply event type
                                if (buttonEvent.getType() == EventTypes.REPLY) {
                                    Reply reply = (Reply) buttonEvent;
                                    if (reply.isResult()) {
                                        final JsonNode response = reply.getResponse();
                                        if (response != null) {
                                            JsonNode signedUrl = response.path("signed_url");
                                            if (signedUrl.isTextual()) {
                                                urlHolder.setUrl(signedUrl.asText());
                                            }
                                        }
                                    }
                                    // The latch is released for every reply, so an unsuccessful
                                    // reply ends the wait early with no URL.
                                    latch.countDown();
                                }
                            }
                        });
                        break;
                    // A disconnect ends the wait at once, and the caller then sees an empty URL.
                    case DISCONNECTED:
                        latch.countDown();
                }
            }
        };
        try {
            manager.addNetworkStateListener(listener, true);
            // connect comes after the listener is registered, so the listener is already in place
            // when CONNECTED is reported.
            manager.connect();
            try {
                latch.await(WEBSOCKET_TIMEOUT_SEC, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        } finally {
            // The listener is removed in every case, so repeated requests do not pile listeners
            // onto the shared manager.
            manager.removeNetworkStateListener(listener);
        }
    }

    /**
     * Runs on the pool: it sends the file body to the signed URL with a PUT, then reads the status
     * code.
     */
    private Runnable uploadTask(final String urlString, final File file, final TransferObserver observer) {
        return new Runnable() {
            @Override
            public void run() {
                URL url;
                OutputStream output = null;
                InputStream input = null;
                try {
                    // The file is checked again here because it may have been removed between
                    // upload and the task running; a missing file ends as FAILED.
                    if (file != null && file.exists()) {
                        url = new URL(urlString);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("PUT");
                        urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
                        urlConnection.setReadTimeout(READ_TIMEOUT);
                        urlConnection.setDoOutput(true);
                        urlConnection.connect();
                        observer.setTransferState(TransferState.IN_PROGRESS);
                        input = new FileInputStream(file);
                        // bytesTotal is the file length, taken before any bytes are sent.
                        observer.setBytesTotal(file.length());
                        output = urlConnection.getOutputStream();
                        byte[] buffer = new byte[BUFFER_SIZE];
                        long total = 0;
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            total += count;
                            output.write(buffer, 0, count);
                            observer.setBytesTransferred(total);
                        }
                        output.flush();
                        // getResponseCode completes the request, so the status is known only after
                        // the whole body is written; a code from 200 to 399 means COMPLETED.
                        final int statusCode = urlConnection.getResponseCode();
                        if (statusCode >= 200 && statusCode <= 399) {
                            observer.setTransferState(TransferState.COMPLETED);
                        } else {
                            observer.setTransferState(TransferState.FAILED);
                        }
                    } else {
                        observer.setTransferState(TransferState.FAILED);
                    }
                } catch (IOException e) {
                    Timber.e(e);
                    observer.setTransferState(TransferState.FAILED);
                } finally {
                    Utils.close(input);
                    Utils.close(output);
                }
            }
        };
    }


    public void cancel(int id) {

    }

    /**
     * Carries the URL from the websocket reply callback to the thread waiting in getSignedUrl; the
     * synchronized accessors make the written value visible to that thread.
     */
    private static class UrlHolder {
        private volatile String url;

        UrlHolder() {
        }

        synchronized public void setUrl(String url) {
            this.url = url;
        }

        synchronized public String getUrl() {
            return url;
        }
    }
}
