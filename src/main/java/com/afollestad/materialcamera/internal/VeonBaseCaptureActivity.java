package com.afollestad.materialcamera.internal;

import android.graphics.Point;
import android.media.MediaRecorder;
import android.support.annotation.DrawableRes;

import com.afollestad.materialcamera.VeonMaterialCamera;
import com.solrevik.button.ActivityCounter;
import com.solrevik.button.BaseApplication;
import com.solvarel.veon.R;

/**
 * Capture activity base supplying Veon icons, fixed recording settings and the intent options set
 * by VeonMaterialCamera.
 */
public abstract class VeonBaseCaptureActivity extends BaseCaptureActivity implements VeonBaseCaptureInterface {

    private static final float DEFAULT_ASPECT_RATIO = 4f / 3f;

    /**
     * The default sampling rate for the audio recording
     */
    private static final int DEFAULT_SAMPLING_RATE = 44100;

    /**
     * The default audio channels to use when recording the audio
     */
    private static final int DEFAULT_AUDIO_CHANNELS = 1;

    /**
     * The default height to use for video recording
     */
    private static final int DEFAULT_VIDEO_PREFERRED_HEIGHT = 2000;
    private boolean isGalleryOpened;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop keep the application's activity counter balanced; when it is null
        // nothing is counted.
        ActivityCounter activityCounter = ((BaseApplication) getApplication()).getActivityCounter();
        if (activityCounter != null)
            activityCounter.incActivities();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityCounter activityCounter = ((BaseApplication) getApplication()).getActivityCounter();
        if (activityCounter != null)
            activityCounter.decActivities();
    }

    @Override
    public void finish() {
        if (!isGalleryOpened)
            super.finish();
    }

    @Override
    public float videoPreferredAspect() {
        float aspectRatio;
        // An explicit extra wins, and DEFAULT_ASPECT_RATIO applies only if that extra is not a
        // float; otherwise the display's height over width is used, e.g. 1080x1920 portrait gives
        // 1920/1080 ≈ 1.78.
        if (getIntent().hasExtra("video_preferred_aspect"))
            aspectRatio = getIntent().getFloatExtra("video_preferred_aspect", DEFAULT_ASPECT_RATIO);
        else {
            Point size = new Point();
            this.getWindowManager().getDefaultDisplay().getSize(size);
            aspectRatio = (float) size.y / (float) size.x;
        }
        return aspectRatio;
    }

    @DrawableRes
    @Override
    public int iconRearCamera() {
        return getIntent().getIntExtra("icon_rear_camera", R.drawable.mcam_camera);
    }

    @DrawableRes
    @Override
    public int iconFrontCamera() {
        return getIntent().getIntExtra("icon_front_camera", R.drawable.mcam_camera);
    }


    @DrawableRes
    @Override
    public int iconStop() {
        return getIntent().getIntExtra("icon_stop", R.drawable.mcam_action_record);
    }

    @DrawableRes
    @Override
    public int iconRecord() {
        return getIntent().getIntExtra("icon_record", R.drawable.mcam_action_stillshot);
    }

    /**
     * Fixed recording settings: 3GPP container, H.264 video, AAC audio, mono at 44100 Hz.
     */
    @Override
    public int outputFormat() {
        return MediaRecorder.OutputFormat.THREE_GPP;
    }

    @Override
    public int videoEncoder() {
        return MediaRecorder.VideoEncoder.H264;
    }

    @Override
    public int audioChannels() {
        return DEFAULT_AUDIO_CHANNELS;
    }

    @Override
    public int samplingRate() {
        return DEFAULT_SAMPLING_RATE;
    }

    @Override
    public int audioEncoder() {
        return MediaRecorder.AudioEncoder.AAC;
    }

    @Override
    public int iconGallery() {
        return R.drawable.mcam_gallery;
    }

    @Override
    public int iconExit() {
        return R.drawable.ic_clear_white;
    }

    @Override
    public int videoPreferredHeight() {
        return getIntent().getIntExtra("video_preferred_height", DEFAULT_VIDEO_PREFERRED_HEIGHT);
    }

    @Override
    public boolean allowSwitchToVideo() {
        return getIntent().getBooleanExtra(VeonMaterialCamera.ALLOW_SWITCH_TO_VIDEO, false);
    }

    @Override
    public void setGalleryOpened(boolean galleryOpened) {
        isGalleryOpened = galleryOpened;
    }

    @Override
    public boolean isGalleryMultiSelect() {
        return getIntent().getBooleanExtra(VeonMaterialCamera.GALLERY_MULTISELECT, false);
    }

    @Override
    public boolean isGalleryOnlyImageType() {
        return getIntent().getBooleanExtra(VeonMaterialCamera.GALLERY_ONLY_IMAGE, false);
    }
}
