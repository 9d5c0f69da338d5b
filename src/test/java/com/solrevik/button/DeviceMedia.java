package com.solrevik.button;

import android.graphics.Bitmap;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * The device's media player, the host's part: the platform's MediaPlayer (Robolectric's shadow) learns how long a file
 * plays from the file, as a device's player reads it from an MP4's movie header (moov, then mvhd: time scale and
 * duration); a source it cannot read does not open, as on a device. And the runtime's JNI constants (the classes the
 * graphics code reaches from native code) are set up on the main thread as the process starts, as Android's runtime
 * does before an app runs: the natives look them up once, which fails on a background thread (a picture decoded first
 * there, as the chat's previews are, stopped the process).
 */
final class DeviceMedia {

    private DeviceMedia() {
    }

    static void install() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int millis = millis(path(source));
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        });
    }

    /** The file a source names (the shadow keeps it as a path or a file: URI). */
    private static File path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String name = (String) field.get(source);
            return new File(name.startsWith("file://") ? name.substring(7) : name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of an MP4 file in milliseconds from its mvhd box, or -1 when the file has none. */
    static int millis(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                int size = in.readInt();
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                if (type.equals("moov")) {
                    continue;
                } else if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long scale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return scale == 0 ? -1 : (int) (duration * 1000 / scale);
                }
                in.skipBytes(size - 8);
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
