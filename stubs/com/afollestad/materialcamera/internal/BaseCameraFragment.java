/*
 * Stand-in for Material Camera's BaseCameraFragment (com.afollestad:material-camera, not served by
 * the registry). Written from the project's callers. A camera is a device-facing library: this base
 * lays out the preview and the controls and runs the recording counter; opening the camera, taking
 * the photo and recording are left to the subclasses.
 */
package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public abstract class BaseCameraFragment extends Fragment implements View.OnClickListener {
    private static final long COUNTER_INTERVAL_MS = 1000;

    protected BaseCaptureInterface mInterface;
    protected MediaRecorder mMediaRecorder;

    protected ImageButton mButtonVideo;
    protected ImageButton mButtonStillshot;
    protected ImageButton mButtonFacing;
    protected TextView mRecordDuration;

    private boolean mIsRecording;
    private final Handler mCounterHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            updateCounter();
        }
    };

    /** Opens the camera of the interface's current position and starts the preview. */
    public abstract void openCamera();

    public abstract void closeCamera();

    /** Takes the photo, then hands it on with {@link BaseCaptureInterface#useMedia(String)}. */
    public abstract void takeStillshot();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (BaseCaptureInterface) activity;
    }

    /**
     * The preview (rootFrame holding the texture) with the controls at the bottom: gallery,
     * stillshot and video (one of the two shows), facing; exit at the top, info and the recording
     * time above the controls. Ids that the app declares are used, so its bindings find the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout root = new RelativeLayout(context);
        root.setId(id(context, "rootFrame"));

        AutoFitTextureView texture = new AutoFitTextureView(context);
        texture.setId(id(context, "texture"));
        RelativeLayout.LayoutParams textureParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(texture, textureParams);

        ImageButton exit = new ImageButton(context);
        exit.setId(id(context, "exit"));
        root.addView(exit, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout controls = new LinearLayout(context);
        controls.setId(id(context, "controlsFrame"));
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        controls.addView(button(context, "gallery"), weighted());
        mButtonStillshot = button(context, "stillshot");
        controls.addView(mButtonStillshot, weighted());
        mButtonVideo = button(context, "video");
        controls.addView(mButtonVideo, weighted());
        mButtonFacing = button(context, "facing");
        controls.addView(mButtonFacing, weighted());
        RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(controls, controlsParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mRecordDuration = new TextView(context);
        mRecordDuration.setId(id(context, "recordDuration"));
        texts.addView(mRecordDuration);
        TextView info = new TextView(context);
        info.setId(id(context, "info"));
        texts.addView(info);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RelativeLayout.ABOVE, controls.getId());
        root.addView(texts, textsParams);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButtonVideo = find(view, "video", mButtonVideo);
        mButtonStillshot = find(view, "stillshot", mButtonStillshot);
        mButtonFacing = find(view, "facing", mButtonFacing);
        mRecordDuration = find(view, "recordDuration", mRecordDuration);
        mButtonVideo.setOnClickListener(this);
        mButtonStillshot.setOnClickListener(this);
        mButtonFacing.setOnClickListener(this);
        setImageRes(mButtonStillshot, mInterface.iconStillshot());
        setImageRes(mButtonFacing, mInterface.getCurrentCameraPosition() == BaseCaptureInterface.CAMERA_POSITION_FRONT
                ? mInterface.iconRearCamera() : mInterface.iconFrontCamera());
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCounter();
        closeCamera();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInterface = null;
    }

    /**
     * Stillshot takes the photo, video starts or stops recording, facing switches the camera.
     */
    @Override
    public void onClick(View view) {
        if (view == mButtonStillshot) {
            takeStillshot();
        } else if (view == mButtonVideo) {
            if (mIsRecording) {
                stopRecordingVideo(false);
            } else {
                startRecordingVideo();
            }
        } else if (view == mButtonFacing) {
            mInterface.toggleCameraPosition();
            setImageRes(mButtonFacing, mInterface.getCurrentCameraPosition() == BaseCaptureInterface.CAMERA_POSITION_FRONT
                    ? mInterface.iconRearCamera() : mInterface.iconFrontCamera());
            closeCamera();
            openCamera();
        }
    }

    /**
     * Marks the recording started and runs the counter; a subclass starts its recorder, then calls
     * this.
     *
     * @return whether recording started
     */
    public boolean startRecordingVideo() {
        mIsRecording = true;
        mInterface.setDidRecord(true);
        if (mInterface.getRecordingStart() == -1) {
            mInterface.setRecordingStart(System.currentTimeMillis());
        }
        setImageRes(mButtonVideo, mInterface.iconStop());
        startCounter();
        return true;
    }

    /**
     * Marks the recording stopped; a subclass stops its recorder and hands the file on, then calls
     * this.
     *
     * @param reachedZero whether the countdown ran out
     */
    public void stopRecordingVideo(boolean reachedZero) {
        mIsRecording = false;
        stopCounter();
        mInterface.setRecordingStart(-1);
        if (mButtonVideo != null) {
            setImageRes(mButtonVideo, mInterface.iconRecord());
        }
    }

    /**
     * Shows the recording time every second: the time left when there is a countdown (recording
     * stops when it runs out), else the time since the recording started.
     */
    protected final void startCounter() {
        mCounterHandler.removeCallbacks(mCounter);
        updateCounter();
    }

    protected final void stopCounter() {
        mCounterHandler.removeCallbacks(mCounter);
    }

    private void updateCounter() {
        if (mInterface == null || mRecordDuration == null) {
            return;
        }
        long start = mInterface.getRecordingStart();
        long elapsed = start == -1 ? 0 : System.currentTimeMillis() - start;
        long countdown = mInterface.countdownMillis();
        if (countdown > 0) {
            long left = Math.max(0, countdown - elapsed);
            mRecordDuration.setText(durationString(left));
            if (left == 0 && mIsRecording) {
                stopRecordingVideo(true);
                return;
            }
        } else {
            mRecordDuration.setText(durationString(elapsed));
        }
        mCounterHandler.postDelayed(mCounter, COUNTER_INTERVAL_MS);
    }

    protected final void setImageRes(ImageView view, @DrawableRes int res) {
        view.setImageResource(res);
    }

    /**
     * A new file in the save directory (the app's cache when none is set).
     */
    protected final File getOutputMediaFile(String extension) {
        String saveDir = mInterface.saveDir();
        File dir = saveDir != null ? new File(saveDir) : getActivity().getCacheDir();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String prefix = mInterface.useStillshot() ? "IMG_" : "VID_";
        return new File(dir, prefix + System.currentTimeMillis() + extension);
    }

    private static String durationString(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static ImageButton button(Context context, String idName) {
        ImageButton button = new ImageButton(context);
        button.setId(id(context, idName));
        return button;
    }

    private static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * The view of the app's id of this name in a layout of a subclass, else the one made in
     * onCreateView.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, String name, T made) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        View found = id != 0 ? root.findViewById(id) : null;
        return found != null ? (T) found : made;
    }

    /**
     * The app's id of this name, or a new one when the app declares none.
     */
    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
