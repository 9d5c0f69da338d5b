/*
 * Tests AudioPlayerImpl's playback lifecycle: loading, starting, pausing, progress, playing to the
 * end, and reporting an unreadable track. Media metadata comes from ShadowMediaMetadataRetriever,
 * where SONG has a 3000 ms duration and BROKEN throws. setUp subscribes to the player's state and
 * exception streams and collects every value into lists. Tests read the latest state from the end
 * of mStates.
 */
package com.solvarel.partners.audio;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerImplTest {

    private static final String SONG = "/sdcard/Music/song.mp3";
    private static final String BROKEN = "/sdcard/Music/broken.mp3";

    private AudioPlayerImpl mPlayer;
    private final List<AudioPlayingState> mStates = new ArrayList<>();
    private final List<Exception> mErrors = new ArrayList<>();

    @Before
    public void setUp() {
        // The duration is registered as the string "3000", in milliseconds, and the progress check
        // reads it back as 3000.
        ShadowMediaMetadataRetriever.addMetadata(SONG, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Any read of BROKEN through the retriever throws this exception, which the second test
        // expects to see exactly once on getExceptions.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(BROKEN), new IllegalArgumentException("unreadable"));
        mPlayer = new AudioPlayerImpl(RuntimeEnvironment.getApplication());
        mPlayer.getIsPlayingUpdates().subscribe(new Action1<AudioPlayingState>() {
            @Override
            public void call(AudioPlayingState state) {
                mStates.add(state);
            }
        });
        mPlayer.getExceptions().subscribe(new Action1<Exception>() {
            @Override
            public void call(Exception e) {
                mErrors.add(e);
            }
        });
    }

    private static AudioPlaylistItem item(String path) {
        AudioPlaylistItem item = new AudioPlaylistItem();
        item.setSongTitle("Song");
        item.setArtistName("Artist");
        item.setAlbumIconPath("file:///sdcard/cover.png");
        item.setSongUrl("file://" + path);
        // This duration of 3 differs from the 3000 ms metadata, and the progress assertion expects
        // the metadata value.
        item.setDuration(3);
        return item;
    }

    /**
     * The player reads the media on a thread of its own and answers on the main looper.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 25 ms sleep plus a main looper idle, about half a second in all, so
        // background reads can post their results and the looper can deliver them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsPausesReportsProgressAndStopsAtTheEnd() throws Exception {
        AudioPlaylistItem song = item(SONG);
        mPlayer.loadItem(song);
        settle();

        mPlayer.startPlayback();
        // startPlayback publishes its state synchronously, so the last collected state already
        // reports playing.
        AudioPlayingState playing = mStates.get(mStates.size() - 1);
        assertTrue(playing.isPlaying());
        assertSame(song, playing.getPlaybackItem());

        // first() with a 5 second timeout takes one progress report and fails instead of hanging
        // if none arrives.
        AudioPlayerProgress progress = mPlayer.getPlayerProgress().first()
                .timeout(5, TimeUnit.SECONDS).toBlocking().single();
        assertEquals(3000, progress.getDuration());
        assertTrue(progress.getPosition() < 3000);

        mPlayer.pausePlayback();
        assertFalse(mStates.get(mStates.size() - 1).isPlaying());
        assertSame(song, mPlayer.getCurrentItem());

        // Played to the end, the track is stopped and cleared.
        mPlayer.startPlayback();
        // Idling the main looper for 4 seconds, past the 3 second track, runs playback to its end.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        AudioPlayingState ended = mStates.get(mStates.size() - 1);
        assertFalse(ended.isPlaying());
        assertNull(ended.getPlaybackItem());
        assertNull(mPlayer.getCurrentItem());
        assertTrue(mErrors.isEmpty());
    }

    @Test
    public void unreadableTrackStopsAndReportsTheError() throws Exception {
        mPlayer.loadItem(item(BROKEN));
        // Playback is requested before settle, so the failure is reported only after the
        // background read has run.
        mPlayer.startPlayback();
        settle();

        // Exactly one error is reported, the current item is cleared, and the last state is not
        // playing.
        assertEquals(1, mErrors.size());
        assertNull(mPlayer.getCurrentItem());
        assertFalse(mStates.get(mStates.size() - 1).isPlaying());
    }
}
