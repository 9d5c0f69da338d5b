/*
 * Stand-in for android-gif-drawable's native bridge pl.droidsonroids.gif.GifInfoHandle: the library's decoder is a native
 * library (libpl_droidsonroids_gif.so) that cannot load on this host, and the served class loads it in its static
 * initializer. Not the library's code: written from the library's own callers (GifDrawable, RenderTask, InputSource,
 * GifViewSavedState, GifTextureView), with only the members they call; the decoding is done by javax.imageio's GIF
 * reader. All frames are decoded when the handle opens, composed onto the logical screen as each frame's disposal
 * method says. GL and Surface members do nothing.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

final class GifInfoHandle {

    private static final String IMAGE_FORMAT = "javax_imageio_gif_image_1.0";
    private static final String STREAM_FORMAT = "javax_imageio_gif_stream_1.0";

    private int width;
    private int height;
    /** Each frame as it shows, composed onto the logical screen (ARGB, width * height); null once recycled. */
    private int[][] frames;
    /** Milliseconds each frame shows. */
    private int[] durations = new int[0];
    /** 0: loops forever. */
    private int loopCount;
    private String comment;
    private long sourceLength;
    private boolean opaque;
    private int sampleSize = 1;
    private float speedFactor = 1f;

    /** The frame last drawn, -1 before the first. */
    private int frameIndex = -1;
    private int currentLoop;
    private boolean completed;
    /** uptimeMillis when the frame last drawn ends. */
    private long nextFrameTime;
    /** Milliseconds the frame showing had left when saveRemainder was called, -1 when none is saved. */
    private long remainder = -1;

    GifInfoHandle() {
    }

    GifInfoHandle(FileDescriptor fd) throws GifIOException {
        open(new FileInputStream(fd));
    }

    GifInfoHandle(byte[] bytes) throws GifIOException {
        decode(bytes);
    }

    GifInfoHandle(ByteBuffer buffer) throws GifIOException {
        ByteBuffer b = buffer.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        decode(bytes);
    }

    GifInfoHandle(String filePath) throws GifIOException {
        try {
            decode(Files.readAllBytes(Paths.get(filePath)));
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.errorCode, e.getMessage());
        }
    }

    GifInfoHandle(InputStream stream) throws GifIOException {
        open(stream);
    }

    GifInfoHandle(AssetFileDescriptor afd) throws IOException {
        try {
            open(afd.createInputStream());
        } finally {
            afd.close();
        }
    }

    static GifInfoHandle openUri(ContentResolver resolver, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new GifInfoHandle(uri.getPath());
        }
        return new GifInfoHandle(resolver.openAssetFileDescriptor(uri, "r"));
    }

    private void open(InputStream in) throws GifIOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.getMessage());
        }
        decode(out.toByteArray());
    }

    private void decode(byte[] bytes) throws GifIOException {
        sourceLength = bytes.length;
        ImageReader reader = null;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
                throw new GifIOException(GifError.NOT_GIF_FILE.errorCode, null);
            }
            reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in, false, false);
            IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree(STREAM_FORMAT), "LogicalScreenDescriptor");
            width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            int count = reader.getNumImages(true);
            if (count < 1) {
                throw new GifIOException(GifError.NO_FRAMES.errorCode, null);
            }
            frames = new int[count][];
            durations = new int[count];
            int[] canvas = new int[width * height];
            opaque = true;
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree(IMAGE_FORMAT);
                readExtensions(meta);
                IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
                int left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                durations[i] = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                int[] previous = canvas.clone();
                int right = Math.min(width, left + image.getWidth());
                int bottom = Math.min(height, top + image.getHeight());
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int argb = image.getRGB(x - left, y - top);
                        if (argb >>> 24 != 0) {
                            canvas[y * width + x] = argb;
                        }
                    }
                }
                frames[i] = canvas.clone();
                for (int argb : frames[i]) {
                    opaque &= argb >>> 24 == 0xff;
                }
                if ("restoreToBackgroundColor".equals(disposal)) {
                    for (int y = top; y < bottom; y++) {
                        Arrays.fill(canvas, y * width + left, y * width + right, 0);
                    }
                } else if ("restoreToPrevious".equals(disposal)) {
                    canvas = previous;
                }
            }
        } catch (GifIOException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.toString());
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /** The NETSCAPE2.0 loop count and the comment, from whichever frame carries them. */
    private void readExtensions(IIOMetadataNode meta) {
        IIOMetadataNode apps = child(meta, "ApplicationExtensions");
        for (int i = 0; apps != null && i < apps.getLength(); i++) {
            IIOMetadataNode app = (IIOMetadataNode) apps.item(i);
            byte[] data = (byte[]) app.getUserObject();
            if ("NETSCAPE".equals(app.getAttribute("applicationID")) && data != null && data.length >= 3 && data[0] == 1) {
                loopCount = (data[1] & 0xff) | (data[2] & 0xff) << 8;
            }
        }
        IIOMetadataNode comments = child(meta, "CommentExtensions");
        for (int i = 0; comments != null && i < comments.getLength(); i++) {
            String value = ((IIOMetadataNode) comments.item(i)).getAttribute("value");
            comment = comment == null ? value : comment + value;
        }
    }

    private static IIOMetadataNode child(Node node, String name) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (name.equals(c.getNodeName())) {
                return (IIOMetadataNode) c;
            }
        }
        return null;
    }

    /** Draws frame i into the bitmap (subsampled by the sample size) and makes it the current frame. */
    private void draw(int i, Bitmap bitmap) {
        frameIndex = i;
        int w = getWidth();
        int h = getHeight();
        int[] pixels = frames[i];
        if (sampleSize > 1) {
            pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = frames[i][y * sampleSize * width + x * sampleSize];
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, Math.min(w, bitmap.getWidth()), Math.min(h, bitmap.getHeight()));
        nextFrameTime = SystemClock.uptimeMillis() + delay(i);
    }

    private int delay(int i) {
        return (int) (durations[i] / speedFactor);
    }

    /**
     * Draws the next frame; returns the milliseconds until the one after it is due, or -1 when the animation has no
     * next frame (a still image, the last loop done, recycled): RenderTask then stops running the drawable.
     */
    synchronized long renderFrame(Bitmap bitmap) {
        if (frames == null || completed || frames.length == 1 && frameIndex == 0) {
            return -1;
        }
        int next = frameIndex + 1;
        if (next == frames.length) {
            next = 0;
            currentLoop++;
        }
        draw(next, bitmap);
        if (frames.length == 1) {
            return -1;
        }
        if (next == frames.length - 1 && loopCount != 0 && currentLoop + 1 >= loopCount) {
            completed = true;
        }
        return delay(next);
    }

    void bindSurface(Surface surface, long[] savedState) {
    }

    synchronized void recycle() {
        frames = null;
    }

    synchronized long restoreRemainder() {
        long saved = remainder;
        remainder = -1;
        return frames == null || completed ? -1 : saved;
    }

    synchronized boolean reset() {
        if (frames == null) {
            return false;
        }
        frameIndex = -1;
        currentLoop = 0;
        completed = false;
        return true;
    }

    synchronized void saveRemainder() {
        remainder = frameIndex < 0 ? -1 : Math.max(0, nextFrameTime - SystemClock.uptimeMillis());
    }

    synchronized String getComment() {
        return comment;
    }

    synchronized int getLoopCount() {
        return loopCount;
    }

    void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    synchronized long getSourceLength() {
        return sourceLength;
    }

    /**
     * This stub always reports no error, whereas the library's handle returns the last error code
     * set by its native decoder.
     */
    synchronized int getNativeErrorCode() {
        return GifError.NO_ERROR.errorCode;
    }

    void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    synchronized int getDuration() {
        int sum = 0;
        for (int d : durations) {
            sum += d;
        }
        return sum;
    }

    synchronized int getCurrentPosition() {
        int position = 0;
        for (int i = 0; i < frameIndex; i++) {
            position += durations[i];
        }
        return position;
    }

    synchronized int getCurrentFrameIndex() {
        return Math.max(frameIndex, 0);
    }

    synchronized int getCurrentLoop() {
        return currentLoop;
    }

    /** Draws the frame showing at the given time of a loop. */
    synchronized void seekToTime(int position, Bitmap buffer) {
        if (frames == null) {
            return;
        }
        int i = 0;
        for (int t = durations[0]; i < frames.length - 1 && t <= position; t += durations[++i]) {
        }
        draw(i, buffer);
    }

    synchronized void seekToFrame(int index, Bitmap buffer) {
        if (frames != null) {
            draw(index, buffer);
        }
    }

    /**
     * This stub counts four bytes per logical-screen pixel for every stored frame, since all
     * frames are kept decoded at once, whereas the library's handle reports the memory held by its
     * native decoder.
     */
    synchronized long getAllocationByteCount() {
        return frames == null ? 0 : (long) frames.length * width * height * 4;
    }

    /**
     * This stub estimates four bytes per frame duration and two per comment character, whereas the
     * library's handle reports the size of its native decoder's metadata.
     */
    synchronized long getMetadataByteCount() {
        return durations.length * 4L + (comment == null ? 0 : comment.length() * 2L);
    }

    synchronized boolean isRecycled() {
        return frames == null;
    }

    synchronized void postUnbindSurface() {
    }

    synchronized boolean isAnimationCompleted() {
        return completed;
    }

    /** The current frame, loop and remainder, for restoreSavedState. */
    synchronized long[] getSavedState() {
        return new long[] {frameIndex, currentLoop, Math.max(0, nextFrameTime - SystemClock.uptimeMillis())};
    }

    /** Draws the saved frame; returns the milliseconds it had left. */
    synchronized int restoreSavedState(long[] savedState, Bitmap bitmap) {
        if (frames == null || savedState.length != 3 || savedState[0] < 0 || savedState[0] >= frames.length) {
            return -1;
        }
        draw((int) savedState[0], bitmap);
        currentLoop = (int) savedState[1];
        return (int) savedState[2];
    }

    synchronized int getFrameDuration(int index) {
        return durations[index];
    }

    void setOptions(char sampleSize, boolean isOpaque) {
        this.sampleSize = Math.max(1, sampleSize);
        opaque |= isOpaque;
    }

    synchronized int getWidth() {
        return width / sampleSize;
    }

    synchronized int getHeight() {
        return height / sampleSize;
    }

    synchronized int getNumberOfFrames() {
        return frames == null ? 0 : frames.length;
    }

    synchronized boolean isOpaque() {
        return opaque;
    }

    void glTexImage2D(int target, int level) {
    }

    void glTexSubImage2D(int target, int level) {
    }

    void startDecoderThread() {
    }

    void stopDecoderThread() {
    }

    void initTexImageDescriptor() {
    }

    void seekToFrameGL(int index) {
    }
}
