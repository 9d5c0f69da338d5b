/*
 * The files of the photos and videos in the messaging stand-in's data (data/messaging.json), made as a device would
 * send them: a photo is a PNG of one colour; a video is an MP4 file that holds its header (the ftyp box and a moov box
 * whose mvhd gives its length), as a player reads it, and no frames. Previews are smaller PNGs.
 */
package com.solvarel.servers.messaging;

import com.solvarel.servers.PlainImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class MediaFiles {

    private MediaFiles() {
    }

    /** A PNG of one colour, width by three quarters of it. */
    static byte[] png(String color, int width) {
        return PlainImage.of("png", color, width, width * 3 / 4);
    }

    /** An MP4 of that many seconds: ftyp, then moov with its mvhd (version 0, time scale 1000). */
    static byte[] mp4(int seconds) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
