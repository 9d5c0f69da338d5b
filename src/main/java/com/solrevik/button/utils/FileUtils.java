/*
 * Copies bytes into a destination file, either from another file with a single channel transfer or
 * from any InputStream with a buffered channel loop. Both methods create the destination when
 * missing and replace its previous contents. Each closes the channels it opened in a finally
 * block, so they are released on failure as well.
 */
package com.solrevik.button.utils;

import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileUtils
{
    public static void copyFile(File sourceFile, File destinationFile) throws IOException
    {
        // A failed create is only logged; opening the output stream below still creates or
        // truncates the file.
        if (!destinationFile.exists() && !destinationFile.createNewFile())
        {
            Timber.d("Not created file: %s", destinationFile.getName());
        }

        FileChannel source = null;
        FileChannel destination = null;

        try
        {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destinationFile).getChannel();
            // Copies from position 0 for the source length as measured at this moment.
            destination.transferFrom(source, 0, source.size());
        }
        finally
        {
            Utils.close(source);
            Utils.close(destination);
        }
    }

    public static void copyFile(InputStream inputStream, File destinationFile) throws IOException
    {
        if (!destinationFile.exists() && !destinationFile.createNewFile())
        {
            Timber.d("File not created: %s", destinationFile.getName());
        }

        FileChannel outChannel = null;
        ReadableByteChannel inChannel = null;
        ByteBuffer buffer = null;

        try
        {
            outChannel = new FileOutputStream(destinationFile).getChannel();
            inChannel = Channels.newChannel(inputStream);

            buffer = ByteBuffer.allocate(2048);

            // Each pass reads up to 2048 bytes; flip exposes them for the write, and clear readies
            // the buffer for the next read. The loop ends when read reports -1 at end of stream.
            while (inChannel.read(buffer) != -1) {
                buffer.flip();
                outChannel.write(buffer);
                buffer.clear();
            }
        }
        finally
        {
            // Closing the wrapping channel also closes the caller's InputStream.
            Utils.close(inChannel);
            Utils.close(outChannel);
        }
    }
}
