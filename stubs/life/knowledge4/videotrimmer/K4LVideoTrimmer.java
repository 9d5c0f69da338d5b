/*
 * Stand-in for the video trimmer library's K4LVideoTrimmer (life.knowledge4.videotrimmer, not served
 * by the registry). Written from the project's callers. A trimmer is a device-facing library: this
 * one previews the video and, on save, hands back a copy of it written into the destination
 * directory; there is no codec work here, so the copy is not shortened to the maximum duration.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView mVideoView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Uri mSource;
    private String mDestinationPath;
    private int mMaxDuration;
    private OnTrimVideoListener mListener;
    private Thread mWorker;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new VideoView(context);
        // Only a preview and two buttons are built here, whereas the library's trimmer also shows
        // a frame timeline and range handles for choosing the start and end of the clip.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The longest video to keep, in seconds.
     */
    public void setMaxDuration(int maxDuration) {
        // The value is only stored and never read in this stub, whereas the library's trimmer uses
        // it to limit the range that can be selected and saved.
        mMaxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mListener = listener;
    }

    public void setVideoURI(Uri videoURI) {
        mSource = videoURI;
        mVideoView.setVideoURI(videoURI);
    }

    /**
     * The directory the result is written into.
     */
    public void setDestinationPath(String finalPath) {
        mDestinationPath = finalPath;
    }

    /**
     * Stops the preview and any copy still running.
     */
    public void destroy() {
        mVideoView.stopPlayback();
        if (mWorker != null) {
            mWorker.interrupt();
            mWorker = null;
        }
    }

    private void onCancelClicked() {
        mVideoView.stopPlayback();
        if (mListener != null) {
            mListener.cancelAction();
        }
    }

    private void onSaveClicked() {
        final OnTrimVideoListener listener = mListener;
        if (mSource == null || mDestinationPath == null) {
            if (listener != null) {
                listener.onError("No video or destination set");
            }
            return;
        }
        mVideoView.pause();
        if (listener != null) {
            listener.onTrimStarted();
        }
        final Uri source = mSource;
        final File destination = new File(mDestinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(source, destination);
                    deliver(listener, Uri.fromFile(destination), null);
                } catch (IOException e) {
                    deliver(listener, null, e.getMessage());
                }
            }
        }, "K4LVideoTrimmer");
        mWorker.start();
    }

    private void copy(Uri source, File destination) throws IOException {
        File directory = destination.getParentFile();
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        InputStream in = getContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot read " + source);
        }
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("Cancelled");
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void deliver(final OnTrimVideoListener listener, final Uri result, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || listener != mListener) {
                    return;
                }
                if (result != null) {
                    listener.getResult(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
