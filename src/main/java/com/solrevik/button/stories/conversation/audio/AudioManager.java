/*
 * Keeps one process-wide audio player for conversation messages. It resolves a media id to a local
 * file, downloads the file from a storage bucket when it is missing, unzips it and plays the first
 * extracted entry. requestState reports what a message's audio widget should show by checking, in
 * order, the player, the LRU cache (under both the "/unz/" key and the raw id), the persistent
 * cache directory and any registered transfer. toggleMusic and load share the caches and transfer
 * helper that init sets up, so init must run first. Playback state is held in currentPlaying and
 * mediaPlayerState and pushed to every registered OnPlayListener, while download events go to at
 * most one OnDownloadListener per media id.
 */
package com.solrevik.button.stories.conversation.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.network.amazon.button.TransferListener;
import com.solrevik.button.network.amazon.button.TransferObserver;
import com.solrevik.button.network.amazon.button.TransferState;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.conversation.widgets.MessageItemAudioProgressView;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.ZipHelper;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AudioManager {


    /**
     * Size passed to Utils.getDiskCacheDir for the "download" directory that new downloads are
     * written into: 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static final int DISK_CACHE_SIZE = 30 * 1024 * 1024;
    /**
     * Serves both as the LRU cache key prefix for an unzipped file ("/unz/" + id) and as the name
     * of the extraction subdirectory next to the downloaded archive.
     */
    private static final String UNZ = "/unz/";


    /**
     * Created eagerly when the class loads; together with the private constructor this makes
     * getInstance the only way to reach the shared player, caches and listener sets.
     */
    private final static AudioManager audioManager = new AudioManager();

    /**
     * Bound to the main looper in the constructor, so the delayed stopPlaying runnable posted by
     * detach runs on the UI thread.
     */
    private Handler handler;


    private Context appContext;

    private S3TransferHelper transferHelper;

    private final MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();

    private MediaPersistCacheImpl staticCache;
    private LruCacheImpl lruCache;

    /**
     * A set, so registering the same listener twice still notifies it only once per change.
     */
    private final HashSet<OnPlayListener> playListeners = new HashSet<>();

    /**
     * Keyed by media id with one listener per id; a second addLoadListener for the same id
     * replaces the first.
     */
    private HashMap<String, OnDownloadListener> downloadListeners = new HashMap<>();

    /**
     * Media id from the player's latest onNext; set to null just before a new track starts and
     * again after playback completes or fails.
     */
    private String currentPlaying;
    /**
     * Holds one of the OnPlayListener constants and starts at 0, which is STOP.
     */
    private int mediaPlayerState;

    private boolean inited;


    /**
     * Posted by detach and removed by continuePlayingIfNeed, so playback stops only if nothing
     * cancels it within the delay.
     */
    private Runnable stopPlaying = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayerHelper != null)
                mediaPlayerHelper.stopPlaying();
        }
    };


    private AudioManager() {

        handler = new Handler(Looper.getMainLooper());
    }

    public static AudioManager getInstance() {
        return audioManager;
    }


    /**
     * Must run before requestState, toggleMusic or load, because they dereference transferHelper,
     * staticCache and lruCache, which are only assigned here. Keeping the application context
     * instead of the passed one means the singleton does not hold a shorter-lived context.
     */
    public void init(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        this.transferHelper = S3TransferHelper.getInstance();

        // The transfer helper is shared, so it is initialised only when no earlier caller has done
        // so.
        if (!transferHelper.isInited()) {
            transferHelper.init(appContext);

        }
        this.staticCache = MediaPersistCacheImpl.getInstance(appContext);
        this.lruCache = LruCacheImpl.getInstance(appContext);

        transferHelper.setDownloadListener(this);

        inited = true;

    }


    public void stop() {
        if (mediaPlayerHelper != null)
            mediaPlayerHelper.stopPlaying();
    }

    /**
     * Defers the stop by 1000 ms; if continuePlayingIfNeed is called within that second, it
     * removes the pending runnable and playback carries on.
     */
    public void detach() {
        if (handler != null)
            handler.postDelayed(stopPlaying, 1000);
    }


    /**
     * Each subscription reruns the lookup, emits exactly one AudioManagerData and then completes;
     * nothing is emitted if the subscriber has already unsubscribed. Example: an id that is not
     * playing and not in the LRU cache, but is present in the persistent cache directory, is added
     * to the LRU cache and reported as READY_TO_PLAY.
     */
    public Observable<AudioManagerData> requestState(final String extMediaId) {

        return Observable.create(new Observable.OnSubscribe<AudioManagerData>() {
            @Override
            public void call(Subscriber<? super AudioManagerData> subscriber) {
                if (!subscriber.isUnsubscribed()) {

                    // A track that is currently playing takes precedence over every cache or
                    // download state.
                    if (mediaPlayerHelper != null && mediaPlayerHelper.isPlaying(extMediaId)) {
                        subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.PLAYING, extMediaId));
                        subscriber.onCompleted();
                        return;
                    }
                    // Either key is enough, so an id with only a raw archive or only an extracted
                    // copy still takes this branch.
                    if (lruCache.containsKey(extMediaId) || lruCache.containsKey(UNZ + extMediaId)) {
                        File unz = lruCache.getFile(UNZ + extMediaId);
                        // An extracted file that exists counts as ready unless a transfer is still
                        // registered for the id, in which case the transfer state decides.
                        if (unz != null && unz.exists()) {
                            //if file downloading - we must state downloading
                            if (transferHelper.getDownloadingState(extMediaId) != null) {
                                checkAndSetDownloadState(extMediaId, subscriber);
                            } else {
                                subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.READY_TO_PLAY, extMediaId));
                            }
                            subscriber.onCompleted();
                            return;
                        }
                        File file = lruCache.getFile(extMediaId);
                        if (file != null && file.exists()) {
                            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.READY_TO_PLAY, extMediaId));
                            subscriber.onCompleted();
                            return;
                        }
                        //if file downloading - we must state downloading
                        if (transferHelper.getDownloadingState(extMediaId) != null) {
                            checkAndSetDownloadState(extMediaId, subscriber);
                        } else {
                            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.NEED_DOWNLOAD, extMediaId));
                        }
                    } else {
                        // Not in the LRU cache: look in the persistent cache directory, rejecting
                        // ids that resolve outside it, and add any hit to the LRU cache so later
                        // lookups take the branch above.
                        File file;
                        file = new File(staticCache.getCacheDirectoryPath() + File.separator + extMediaId);
                        if (file != null && isWithin(new File(staticCache.getCacheDirectoryPath()), file) && file.exists()) {
                            lruCache.saveFile(extMediaId, file);
                            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.READY_TO_PLAY, extMediaId));
                        } else {
                            //if file downloading - we must state downloading
                            if (transferHelper.getDownloadingState(extMediaId) != null) {
                                checkAndSetDownloadState(extMediaId, subscriber);
                            } else {
                                subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.NEED_DOWNLOAD, extMediaId));
                            }

                        }
                    }

                    // Reached by every branch that did not return early, so each subscription
                    // completes exactly once.
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Emits exactly one value and leaves completion to the caller. COMPLETED maps to
     * READY_TO_PLAY; IN_PROGRESS, PAUSED, WAITING and WAITING_FOR_NETWORK map to DOWNLOADING;
     * CANCELED and FAILED map to NEED_DOWNLOAD; null or any other state maps to UNKNOWN.
     */
    private void checkAndSetDownloadState(String extMediaId, Subscriber<? super AudioManagerData> subscriber) {
        TransferState state = transferHelper.getDownloadingState(extMediaId);
        Timber.i("DOWNLOAD STATE: %s", state);
        if (state == TransferState.COMPLETED) {
            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.READY_TO_PLAY, extMediaId));
        } else if (state == TransferState.IN_PROGRESS || state == TransferState.PAUSED) {
            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.DOWNLOADING, extMediaId));
        } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.NEED_DOWNLOAD, extMediaId));
        } else if (state == TransferState.WAITING || state == TransferState.WAITING_FOR_NETWORK) {
            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.DOWNLOADING, extMediaId));
        } else {
            subscriber.onNext(new AudioManagerData(MessageItemAudioProgressView.State.UNKNOWN, extMediaId));
        }
    }


    /**
     * The new listener is sent the current id and state at once, so a view attached mid-playback
     * shows the right state without waiting for the next change.
     */
    public void addPlayListener(OnPlayListener listener) {
        if (listener != null) {
            playListeners.add(listener);
            listener.onStateChanged(currentPlaying, mediaPlayerState);
        }
    }

    public void removePlayListener(OnPlayListener listener) {
        playListeners.remove(listener);
    }

    public TransferObserver getTransferObserver(String extMediaId) {
        return transferHelper.getDownloading(extMediaId);
    }

    /**
     * Null listeners are ignored. The download callbacks look the listener up by id on every
     * event, so a listener registered after load has started still receives later events.
     */
    public void addLoadListener(String extMediaId, OnDownloadListener listener) {
        if (listener != null) {
            downloadListeners.put(extMediaId, listener);
        }
    }


    public void removeLoadListener(String extMediaId) {
        if (extMediaId != null) {
            downloadListeners.remove(extMediaId);
        }
    }

    public void stopPlaying() {
        if (mediaPlayerHelper != null)
            mediaPlayerHelper.stopPlaying();
    }

    /**
     * Cancels a stop scheduled by detach; does nothing if no stop is pending.
     */
    public void continuePlayingIfNeed() {
        if (handler != null) {
            handler.removeCallbacks(stopPlaying);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayerHelper != null ? mediaPlayerHelper.getMediaPlayer() : null;
    }


    public String getCurrentPlaying() {
        return currentPlaying;
    }

    /**
     * Resolves a media file in three steps. An LRU cache hit is returned as is. A file in the
     * persistent cache directory is added to the LRU cache and returned. Otherwise an empty file
     * is created in the download cache directory and a bucket download into it begins, and that
     * file is returned while the download runs. Returns null when the id resolves outside the
     * cache directory, or when no download can start because the device is offline, the helper is
     * not initialised or the bucket is null.
     */
    private File load(String bucket, final String extMediaId) throws IOException {

        File house = null;
        if (lruCache != null) {
            // Errors while reading the LRU cache are logged and treated as a miss, so the lookup
            // continues.
            try {
                house = lruCache.getFile(extMediaId);
            } catch (Throwable t) {
                Timber.e(t);
            }
        }
        if (house != null)
            return house;

        File saveTo = new File(staticCache.getCacheDirectoryPath() + File.separator + extMediaId);
        if (isWithin(new File(staticCache.getCacheDirectoryPath()), saveTo) && saveTo.exists()) {
            // If adding the file to the LRU cache throws, the error is logged and the method goes
            // on to start a fresh download instead of returning this file.
            try {
                lruCache.saveFile(extMediaId, saveTo);
                return saveTo;
            } catch (Throwable t) {
                Timber.e(t);
            }
        }


        File mediaFile;

        File cacheDir = Utils.getDiskCacheDir(appContext, "download", DISK_CACHE_SIZE);

        // A directory that cannot be created is only logged, and the method carries on.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Timber.d("Cache dir not exist");
        }
        final File finalMediaFile = new File(cacheDir.getPath(), extMediaId);
        // Rejects an id that would resolve outside the cache directory, for example one containing
        // "..", before any file is created.
        if (!isWithin(cacheDir, finalMediaFile)) {
            Timber.d("Media file outside cache dir: %s", extMediaId);
            return null;
        }
        mediaFile = finalMediaFile;
        // An existing file is reused as the download target; a failed create is only logged.
        if (!finalMediaFile.exists() && !finalMediaFile.createNewFile()) {
            Timber.d("Media file not created: %s", extMediaId);
        }

        if (ConnectionState.isConnected() && transferHelper != null && transferHelper.isInited() && bucket != null) {

            Timber.i("START LOADING");
            transferHelper.fileDownload(bucket, extMediaId, finalMediaFile, new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {

                    // The listener is looked up on each event, so add and remove calls take effect
                    // mid-transfer. When no listener is registered the event is dropped, and so is
                    // the LRU cache save on COMPLETED.
                    OnDownloadListener onLoadListener = downloadListeners.get(extMediaId);
                    if (onLoadListener != null) {
                        if (state == TransferState.COMPLETED) {
                            if (finalMediaFile.exists())
                                lruCache.saveFile(extMediaId, finalMediaFile);
                            onLoadListener.onStateChanged(extMediaId, MessageItemAudioProgressView.State.READY_TO_PLAY);
                        } else if (state == TransferState.CANCELED) {
                            onLoadListener.onStateChanged(extMediaId, MessageItemAudioProgressView.State.NEED_DOWNLOAD);
                        } else if (state == TransferState.FAILED) {
                            onLoadListener.onStateChanged(extMediaId, MessageItemAudioProgressView.State.NEED_DOWNLOAD);
                        } else if (state == TransferState.IN_PROGRESS || state == TransferState.WAITING) {
                            onLoadListener.onStateChanged(extMediaId, MessageItemAudioProgressView.State.DOWNLOADING);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    OnDownloadListener onLoadListener = downloadListeners.get(extMediaId);
                    // Events whose total is unknown or zero are skipped, so the division below
                    // never divides by zero.
                    if (onLoadListener != null && bytesTotal > 0) {
                        // The long literal keeps 100 * bytesCurrent from overflowing int for
                        // transfers above about 21 MB. Example: 512 of 2048 bytes gives 51200 /
                        // 2048 = 25.
                        int percentDone = (int) ((100l * bytesCurrent) / bytesTotal);
                        onLoadListener.progressChanged(percentDone);
                    }
                }

                @Override
                public void onError(int id, Exception ex) {
                    OnDownloadListener onLoadListener = downloadListeners.get(extMediaId);
                    if (onLoadListener != null) {
                        onLoadListener.onStateChanged(extMediaId, MessageItemAudioProgressView.State.NEED_DOWNLOAD);
                    }
                }

            });
            return mediaFile;
        }
        return null;
    }


    public boolean isInited() {
        return inited;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The base
     * gets a trailing separator, so a sibling such as /data/cache2/x does not pass as inside
     * /data/cache, and the base directory itself does not count as inside. An IOException counts
     * as outside.
     */
    private static boolean isWithin(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * A click on the current track toggles between pause and resume. Any other track is looked up
     * first as an extracted file in the LRU cache, then as a downloaded archive that is unzipped
     * on the spot. If neither exists, the widget enters its loading state, a download starts and
     * nothing plays on this call.
     */
    public void toggleMusic(MediaContentItem mediaContentItem, final ConversationMessageAdapter.AudioContentViewHolder holder) throws IOException {
        final String extMediaId = mediaContentItem.getExtMediaId();
        if (currentPlaying != null && extMediaId != null && extMediaId.equals(currentPlaying)) {
            if (mediaPlayerState == OnPlayListener.PAUSE) {
                resumeAudio(holder);

            } else {
                pauseAudio();
            }
        } else {
            String bucket = mediaContentItem.getBucket();
            // An item with no bucket of its own falls back to the default media bucket.
            if (TextUtils.isEmpty(bucket)) {
                bucket = MediaBucketProvider.getMediaBucket();
            }
            if (!TextUtils.isEmpty(extMediaId)) {

                File unz = lruCache.getFile(UNZ + extMediaId);
                if (unz == null || !unz.exists()) {
                    File downLoaded = lruCache.getFile(extMediaId);
                    if (downLoaded == null || !downLoaded.exists()) {
                        Timber.i("Not loaded");
                        holder.progressView.startLoadingState();

                        load(bucket, extMediaId);
                    } else {

                        // Extracts into a "unz" folder beside the archive. The first listed entry
                        // becomes the playable file and is cached under the "/unz/" key, so later
                        // clicks skip the unzip.
                        List<String> list = ZipHelper.unzip(downLoaded.getAbsolutePath(), downLoaded.getParent() + "/unz");
                        if (list != null && list.size() > 0) {
                            unz = new File(downLoaded.getParent() + UNZ + list.get(0));
                            // Returns without playing if the first entry resolves outside the
                            // extraction folder or does not exist.
                            if (!isWithin(new File(downLoaded.getParent(), "unz"), unz) || !unz.exists())
                                return;

                            lruCache.saveFile(UNZ + extMediaId, unz);
                        }
                    }
                }
                if (unz != null && unz.exists()) {
                    holder.progressView.stopLoadingState();
                    holder.progressView.initPlayListener();
                    Observable<MediaPlayerHelper.Media> observable = mediaPlayerHelper.startPlaying(appContext, extMediaId, unz);
                    if (observable != null) {

                        // Cleared before subscribing, so currentPlaying stays null until the
                        // player's first onNext names the new track.
                        currentPlaying = null;
                        observable.subscribeOn(Schedulers.io())
                                .subscribe(new Observer<MediaPlayerHelper.Media>() {
                                    @Override
                                    public void onCompleted() {
                                        Timber.i("COMPLETE AUDIO");
                                        // Listeners receive the finished track's id with STOP
                                        // before currentPlaying is cleared.
                                        mediaPlayerState = OnPlayListener.STOP;
                                        for (OnPlayListener listener : playListeners) {
                                            listener.onStateChanged(currentPlaying, mediaPlayerState);
                                        }
                                        currentPlaying = null;
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Timber.e(e);
                                        mediaPlayerState = OnPlayListener.STOP;
                                        for (OnPlayListener listener : playListeners) {
                                            listener.onStateChanged(currentPlaying, mediaPlayerState);
                                        }
                                        currentPlaying = null;
                                    }

                                    @Override
                                    public void onNext(MediaPlayerHelper.Media media) {
                                        Timber.i("Progress");

                                        // Each emission carries the player's state and id, which
                                        // become the shared state that every listener is then
                                        // sent.
                                        mediaPlayerState = media.state;
                                        currentPlaying = media.extMediaId;
                                        for (OnPlayListener listener : playListeners) {
                                            listener.onStateChanged(currentPlaying, mediaPlayerState);
                                        }


                                    }
                                });

                    }
                }

            }


        }
    }

    /**
     * Setting PAUSE means the next toggleMusic on the same track resumes instead of pausing again.
     */
    private void pauseAudio() {
        mediaPlayerHelper.pause();
        mediaPlayerState = OnPlayListener.PAUSE;
        for (OnPlayListener listener : playListeners) {
            listener.onStateChanged(currentPlaying, mediaPlayerState);
        }
    }

    /**
     * Resumes the holder's progress view along with the player and sets PLAY, so the next click on
     * the same track pauses.
     */
    private void resumeAudio(ConversationMessageAdapter.AudioContentViewHolder holder) {
        mediaPlayerHelper.resumePlaying();
        holder.progressView.resume();
        mediaPlayerState = OnPlayListener.PLAY;
        for (OnPlayListener listener : playListeners) {
            listener.onStateChanged(currentPlaying, mediaPlayerState);
        }
    }


    /**
     * One result of requestState: the widget state for a single media id.
     */
    public static class AudioManagerData {

        public MessageItemAudioProgressView.State state;
        String extMediaId;

        AudioManagerData(MessageItemAudioProgressView.State state, String extMediaId) {
            this.state = state;
            this.extMediaId = extMediaId;
        }
    }

    /**
     * Receives the widget state and percent progress of one media id's download; registered
     * through addLoadListener.
     */
    public interface OnDownloadListener {
        void onStateChanged(String extMediaId, MessageItemAudioProgressView.State state);

        void progressChanged(int percentDone);
    }

    /**
     * Receives the media id and the new state on each play, pause, resume, completion or error;
     * the state is one of the constants below.
     */
    public interface OnPlayListener {

        int STOP = 0;
        int PLAY = 1;
        int PAUSE = 2;


        void onStateChanged(String extMediaId, int state);
    }
}
