/*
 * Plays one playlist item at a time with ExoPlayer, fetching its URL over HTTP through a disk
 * cache that all instances share. Playback starts only once audio focus is granted; any focus
 * change other than a gain pauses it, and pause or stop release focus. A start with an item loaded
 * launches a 500 ms poller that pushes duration and position into the progress stream, and pause,
 * stop and tearDown cancel that poller. Play state goes out on a subject that replays the last
 * value to new subscribers, while progress and errors reach only current subscribers.
 */
package com.solvarel.partners.audio;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.jaldatro.common.base.Preconditions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

class AudioPlayerImpl implements AudioPlayer {

    private static final String DEEZER_AUDIO_PLAYER_USER_AGENT = "AudioPlayer";
    /**
     * Progress poll period in milliseconds, so the seek bar moves at most twice a second.
     */
    private static final int UPDATE_SEEKER_INTERVAL = 500;
    /**
     * Byte limit for the LRU evictor of the shared cache: 10 * 1000 * 1000 is ten million bytes,
     * slightly under 10 MiB.
     */
    private static final int MAX_CACHE_SIZE_BYTES = 10 * 1000 * 1000;
    private static final int START_POSITION = 0;

    /**
     * The one cache on the cache folder, for every player and item: two caches on one folder
     * conflict.
     */
    private static Cache sCache;

    private final Handler mHandler;
    private final SimpleExoPlayer mExoPlayer;
    private final Context mContext;

    private PublishSubject<AudioPlayerProgress> mProgressSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a row that subscribes late still sees the latest play state and its
     * item.
     */
    private BehaviorSubject<AudioPlayingState> mStateSubject = BehaviorSubject.create();
    private PublishSubject<Exception> mErrorSubject = PublishSubject.create();
    /**
     * Null until loadItem runs and null again after stopPlayback; start requests are ignored while
     * it is null.
     */
    private AudioPlaylistItem mPlaylistItem;

    /**
     * Holds the running progress pollers, and clearing it stops all of them.
     */
    private CompositeSubscription mProgressSubscription = new CompositeSubscription();

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private final ExoPlayer.EventListener mListener;

    AudioPlayerImpl(@NotNull Context context) {
        mContext = Preconditions.checkNotNull(context);
        // The no-argument Handler binds to the constructing thread's Looper, so the player must be
        // built on a thread that has one; media source events are posted to it.
        mHandler = new Handler();
        //create track selector that will configure the player
        TrackSelector trackSelector = new DefaultTrackSelector();

        //configure loader for data
        DefaultLoadControl loadControl = new DefaultLoadControl();

        //configure internal audio player and renderer
        RenderersFactory renderersFactory = new DefaultRenderersFactory(mContext);

        //initialize player with configuration
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        // Both an error and the end of a track go through stopPlayback, so the UI sees a
        // not-playing state with no item and focus is released; an error is then forwarded to
        // subscribers.
        mListener = new AudioPlayerSimpleEventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                stopPlayback();
                mErrorSubject.onNext(error);
            }

            @Override
            void onTrackEnded() {
                stopPlayback();
            }
        };

        // listen for state changes
        mExoPlayer.addListener(mListener);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any change other than a full gain, including transient losses, pauses playback. A later
        // gain resumes playback only if an item is still loaded.
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                //start playback when we are granted focus
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    startPlaybackOnFocusGranted();
                } else {
                    pausePlayback();
                }
            }
        };
    }

    @Override
    public void loadItem(@NotNull AudioPlaylistItem item) {
        mPlaylistItem = Preconditions.checkNotNull(item);
        MediaSource mediaSource = buildMediaSource();
        // prepare resets neither position nor state here, so the explicit seek to zero that
        // follows starts every newly loaded item from its beginning.
        mExoPlayer.prepare(mediaSource, false, false);
        mExoPlayer.seekTo(START_POSITION);
    }

    @Override
    public void startPlayback() {
        // Focus is requested for the music stream; if the request is not granted at once, nothing
        // starts from this call.
        int focusResult = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startPlaybackOnFocusGranted();
        }
    }

    private void startPlaybackOnFocusGranted() {
        // With no item loaded there is nothing to play, so no state is published and no poller
        // starts.
        if (mPlaylistItem != null) {
            mStateSubject.onNext(new AudioPlayingState(true, mPlaylistItem));
            mExoPlayer.setPlayWhenReady(true);
            updateProgress();
        }
    }

    @Override
    public void pausePlayback() {
        // Pause keeps the current item in the published state, so the row for that item can show
        // it as paused rather than stopped.
        mStateSubject.onNext(new AudioPlayingState(false, mPlaylistItem));
        mExoPlayer.setPlayWhenReady(false);
        stopProgressUpdates();
        //when we pause playback - we need to release audio focus
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    @Override
    public void stopPlayback() {
        // Stopping drops the item, so startPlayback does nothing until loadItem is called again.
        mExoPlayer.stop();
        mPlaylistItem = null;
        mStateSubject.onNext(new AudioPlayingState(false, null));
        stopProgressUpdates();
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    @Override
    public void seekTo(long progress) {
        mExoPlayer.seekTo(progress);
    }

    @Override
    public void tearDown() {
        // release resources
        stopProgressUpdates();
        // Once released, the ExoPlayer cannot play again, so this instance is finished.
        mExoPlayer.release();
        mExoPlayer.removeListener(mListener);
    }

    @Override
    public AudioPlaylistItem getCurrentItem() {
        return mPlaylistItem;
    }

    @Override
    public Observable<AudioPlayingState> getIsPlayingUpdates() {
        return mStateSubject;
    }

    @Override
    public Observable<AudioPlayerProgress> getPlayerProgress() {
        return mProgressSubject;
    }

    @Override
    public Observable<Exception> getExceptions() {
        return mErrorSubject;
    }

    private MediaSource buildMediaSource() {
        // Produces Extractor instances for parsing the media data.
        Uri uri =  Uri.parse(mPlaylistItem.getSongUrl());
        // Every media source reads through the app's cache directory and the one shared cache.
        DataSource.Factory dataSourceFactory = getCacheDataSource(mContext.getCacheDir(), DEEZER_AUDIO_PLAYER_USER_AGENT);
        // The custom extractor factory limits parsing to MP3 and MP4 containers, and the null
        // listener means load events go unobserved.
        return new ExtractorMediaSource(uri, dataSourceFactory, new AudioExtractorsFactory(), mHandler, null);
    }

    private void updateProgress() {
        Subscription intervalSub = Observable.interval(UPDATE_SEEKER_INTERVAL, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        long duration = mExoPlayer.getDuration();
                        long position = mExoPlayer.getCurrentPosition();

                        // A tick sends nothing when the duration is not greater than the position.
                        // For example, duration 30000 and position 12000 sends (30000, 12000),
                        // while 30000 and 30000 sends nothing.
                        if (duration > position) {
                            AudioPlayerProgress playerProgress = new AudioPlayerProgress(duration, position);
                            mProgressSubject.onNext(playerProgress);
                        }
                    }
                });
        mProgressSubscription.add(intervalSub);
    }

    private void stopProgressUpdates() {
        mProgressSubscription.clear();
    }

    private static CacheDataSourceFactory getCacheDataSource(File cacheDir, String userAgent) {
        // Created on the first media source built in the process and reused by every later player,
        // whatever cache directory later calls pass in.
        if (sCache == null) {
            sCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES));
        }
        // Cache misses are fetched over HTTP with this user agent, and the final true allows
        // redirects between HTTP and HTTPS.
        DataSource.Factory upstream = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
        return new CacheDataSourceFactory(sCache, upstream, 0, 2097152L);
    }

    private static class AudioExtractorsFactory implements ExtractorsFactory {
        @Override
        public Extractor[] createExtractors() {
            // ExoPlayer tries these extractors in this order when sniffing the stream format.
            return new Extractor[]{new Mp3Extractor(), new Mp4Extractor()};
        }
    }

}
