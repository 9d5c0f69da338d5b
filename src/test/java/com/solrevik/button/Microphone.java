package com.solrevik.button;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's microphone, a plain stand-in for the start: a recording is silence as long as the recorder ran (one
 * zero byte a millisecond) written to the recorder's output file when it stops, as an MP4 (the format the app asks for)
 * whose movie header holds that length, so the device's player (DeviceMedia) knows it from the file or any copy of it.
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
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            // moov holding a version 0 mvhd (108 bytes): flags, creation and modification times, time scale, duration
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(millis);
            out.write(new byte[108 - 28]);
            out.writeInt(8 + millis);
            out.writeBytes("mdat");
            out.write(new byte[millis]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.stop();
    }
}
