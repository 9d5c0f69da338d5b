/*
 * Shows a video from the intent's data URI in a trimming widget and returns the trimmed file to
 * the caller. The caller can limit the clip length through an intent extra, and output goes to the
 * app's media cache directory. The activity listens to the trimmer: it shows a progress view when
 * trimming starts, and on success it builds a file URI with its byte size and finishes with
 * RESULT_OK. Cancel, error and any other finish go through the overridden finish, which detaches
 * and tears down the trimmer first.
 */
package com.solrevik.button.stories.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.lang.reflect.Method;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * The trimmer widget calls back into this activity through the OnTrimVideoListener methods below.
 */
public class TrimVideoActivity extends BaseActivity implements OnTrimVideoListener {

    /**
     * Used when the caller passes a negative duration.
     */
    private static final int DEFAULT_DURATION = 10;
    private static final int MIN_DURATION = 3; // s

    @BindView(R.id.timeline)
    K4LVideoTrimmer videoTrimmer;
    @BindView(R.id.progress_bar)
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trim_video);

        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();

        // A missing extra reads as 0 and becomes 3. A value of -5 becomes 10. A value of 20 passes
        // through unchanged.
        int maxDuration = intent.getIntExtra("EXTRA_DURATION", 0);
        if (maxDuration < MIN_DURATION) {
            // Too short durations are raised to the minimum, negative ones fall back to the default
            maxDuration = maxDuration >= 0 ? MIN_DURATION : DEFAULT_DURATION;
        }

        videoTrimmer.setMaxDuration(maxDuration);
        videoTrimmer.setOnTrimVideoListener(this);

        // The source video is the intent's data URI. It is read before any trim starts, so the
        // result URI comes only from getResult.
        videoTrimmer.setVideoURI(intent.getData());

        // The trailing separator lets the trimmer append its output file name straight onto the
        // cache directory path.
        String outputPath = MediaPersistCacheImpl.getInstance(this).getCacheDirectoryPath() + File.separator;

        videoTrimmer.setDestinationPath(outputPath);

        // A long snackbar is anchored to the trimmer view while the user picks a range.
        Snackbar.make(videoTrimmer, R.string.large_media_description, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onTrimStarted() {
        Timber.d("Trim video started");

        // Progress visibility is posted to the view, which matters when a trimmer callback arrives
        // off the main thread.
        ViewHelper.postViewVisibility(progressView, View.VISIBLE);
    }

    @Override
    public void getResult(Uri uri) {
        ViewHelper.postViewVisibility(progressView, View.GONE);

        String path = uri.toString();

        // It could be that the path in 'content form', then try to get a real path from URI
        if (path.contains(":")) {
            path = uri.getPath();
        }

        // File.length returns 0 if the file does not exist, so EXTRA_SIZE can be 0.
        File result = new File(path);
        long size = result.length();

        Timber.d("Trim video result: %s, %d", uri, size);

        // The result carries a file URI typed as video/mp4, with the size in bytes under
        // EXTRA_SIZE.
        Intent data = new Intent().setDataAndType(Uri.fromFile(result), "video/mp4")
                .putExtra("EXTRA_SIZE", size);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Every exit path (success, cancel and error) comes through here, so the trimmer is torn down
     * exactly where the activity ends.
     */
    @Override
    public void finish() {
        // If the view was never bound, the trimmer steps are skipped and the activity just
        // finishes.
        if (videoTrimmer != null) {
            videoTrimmer.setOnTrimVideoListener(null);

            // Call the trimmer's private onCancelClicked before destroying it
            try {
                // Clearing the listener first means callbacks raised while the trimmer winds down
                // no longer reach this activity.
                Method cancelTrimming = K4LVideoTrimmer.class.getDeclaredMethod("onCancelClicked");
                if (cancelTrimming != null) {
                    cancelTrimming.setAccessible(true);
                    cancelTrimming.invoke(videoTrimmer);
                }

                Timber.d("Trim video cleared");
            } catch (Exception ex) {
                // A lookup or invocation failure is only logged; destroy and super.finish still
                // run.
                Timber.e(ex);
            }

            videoTrimmer.destroy();
        }

        super.finish();
    }

    /**
     * Finishes without setting a result, so the caller receives the default cancel.
     */
    @Override
    public void cancelAction() {
        Timber.d("Trim video cancel");

        finish();
    }

    /**
     * The error message is logged only, and the caller gets no result data.
     */
    @Override
    public void onError(String message) {
        Timber.d("Trim video error: %s", message);

        finish();
    }
}
