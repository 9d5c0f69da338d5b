package com.solrevik.button;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The device's microphone, a plain stand-in for the start: a recording is silence as long as the recorder ran (one
 * zero byte a millisecond) written to the recorder's output file when it stops, and the device's player knows that
 * file's length.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        started = SystemClock.uptimeMillis();
        super.start();
    }

    @Implementation
    @Override
    protected void stop() {
        int millis = (int) (SystemClock.uptimeMillis() - started);
        try (OutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[millis]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        super.stop();
    }
}
