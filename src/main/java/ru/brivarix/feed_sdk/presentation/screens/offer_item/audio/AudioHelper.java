/*
 * Plays a list of audio tracks one at a time through a single ExoPlayer and tells each track when
 * it starts or pauses. init must run before any playback, because every play, pause and position
 * call uses the player. A tap on a track toggles it or switches to it, and when a track ends, the
 * next one in the list starts. One saved position and one current track are shared by all tracks.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.audio;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.presentation.widget.listener.ExoplayerFinishEventListener;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class AudioHelper {
    public final static String TAG = AudioHelper.class.getSimpleName();
    /**
     * One position for the whole helper, saved on pause and used only when the same current track
     * resumes.
     */
    private long lastPosition;
    private final Context context;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private SimpleExoPlayer player;
    /**
     * Created on the first add; the list order is the order in which tracks play one after
     * another.
     */
    private List<AudioTrack> audioTracks;

    private AudioTrack currentAudioTrack;


    public AudioHelper(Context context) {
        this.context = context;
    }

    /**
     * Adding a track that is already present (by equals) moves it to the end of the list rather
     * than keeping two copies.
     */
    public void addAudioTrack(AudioTrack audioTrack) {
        if (audioTracks == null) {
            audioTracks = new ArrayList<>();
        }

        if (audioTracks.contains(audioTrack)) {
            audioTracks.remove(audioTrack);
        }

        audioTracks.add(audioTrack);
    }

    /**
     * Lets callers use the same helper again after releaseAudio, which sets the player to null.
     */
    public void initIfNeeded() {
        if (player == null) {
            init();
        }

    }

    public void init() {
        Preconditions.checkNotNull(context);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(); // bandwidth meter
        extractorsFactory = new DefaultExtractorsFactory();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(trackSelectionFactory);
        DefaultBandwidthMeter dataSourceBandwidthMeter = new DefaultBandwidthMeter();
        Resources appR = context.getResources();
        // The user agent is built from the app's string named app_name; if no such string exists,
        // getText throws Resources.NotFoundException.
        String appName = String.valueOf(appR.getText(appR.getIdentifier("app_name", "string", context.getPackageName())));
        dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, appName),
                        (dataSourceBandwidthMeter));
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        player.addListener(new ExoplayerFinishEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playback ended
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    // With tracks [A, B, C], ending B gives index 1, so C starts from 0 through
                    // onAudioClick. Ending C gives 3, which is not below the size, so -1: C is
                    // paused and no track stays current.
                    int currentIndex = audioTracks.indexOf(currentAudioTrack);
                    int nextIndex = currentIndex + 1;
                    nextIndex = nextIndex < audioTracks.size() ? nextIndex : -1;
                    if (nextIndex != -1) {
                        AudioTrack nextAudioTrack = audioTracks.get(nextIndex);
                        onAudioClick(nextAudioTrack);
                    } else {
                        pauseTrack(currentAudioTrack);
                        currentAudioTrack = null;
                    }
                }
            }
        });
    }

    /**
     * Tapping the track that is playing pauses it and saves its position; tapping it again resumes
     * from that position. Tapping another track starts it from 0, and every other track gets
     * onPause.
     */
    public void onAudioClick(AudioTrack targetAudioTrack) {
        // Fails if no track was ever added, because the list is created only by addAudioTrack.
        Preconditions.checkNotNull(audioTracks);
        for (AudioTrack audioTrack : audioTracks) {
            if (audioTrack.equals(targetAudioTrack)) {
                if (isCurrentTrack(audioTrack)) {
                    if (isPlaying()) {
                        pauseTrack(audioTrack);
                    } else {
                        resumeTrackFromPosition(audioTrack, getLastPosition());
                    }
                } else {
                    resumeTrackFromPosition(audioTrack, 0);
                }
            } else {
                audioTrack.onPause();
            }
        }
    }


    public void releaseAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The media is prepared again on each resume, so the seek is what restores the saved position.
     */
    private void resumeTrackFromPosition(AudioTrack targetAudioTrack, long position) {
        targetAudioTrack.onPlay();
        prepareMedia(targetAudioTrack);
        player.seekTo(position);
        startPlay(true);
    }

    private void pauseTrack(AudioTrack targetAudioTrack) {
        targetAudioTrack.onPause();
        // Saved before playback stops so that a later resume of this track can seek back here.
        setLastPosition(player.getCurrentPosition());
        startPlay(false);
    }


    private void prepareMedia(AudioTrack audioTrack) {
        // A track with a null URI leaves the player's source unchanged but still becomes the
        // current track.
        if (audioTrack.getMediaUri() != null) {
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(audioTrack.getMediaUri()), dataSourceFactory,
                    extractorsFactory, null, null);
            player.prepare(mediaSource);
        }
        this.currentAudioTrack = audioTrack;
    }

    private void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    private long getLastPosition() {
        return lastPosition;
    }

    private boolean isCurrentTrack(AudioTrack audioTrack) {
        return audioTrack.equals(currentAudioTrack);
    }

    private boolean isPlaying() {
        // Reads playWhenReady, so this is true while buffering as well as while sound is playing.
        return player.getPlayWhenReady();
    }

    private void startPlay(boolean isPlay) {
        player.setPlayWhenReady(isPlay);
    }

    /**
     * Does nothing when no track is current, for example after the last track has ended.
     */
    public void pauseCurrentTrack() {
        if (currentAudioTrack != null) {
            pauseTrack(currentAudioTrack);
        }
    }
}
