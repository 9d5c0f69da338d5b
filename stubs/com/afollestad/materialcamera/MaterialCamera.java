/*
 * Stand-in for Material Camera's MaterialCamera (com.afollestad:material-camera, not served by the
 * registry). Written from the project's callers: the builder of the capture request; subclasses pick
 * the capture activity in getIntent.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class MaterialCamera {
    /** Extras of the capture request, read by the capture activity. */
    public static final String EXTRA_STILL_SHOT = "still_shot";
    public static final String EXTRA_AUTO_RECORD = "auto_record";
    public static final String EXTRA_SAVE_DIR = "save_dir";
    public static final String EXTRA_AUTO_SUBMIT = "auto_submit";
    public static final String EXTRA_ALLOW_RETRY = "allow_retry";
    public static final String EXTRA_QUALITY_PROFILE = "quality_profile";
    public static final String EXTRA_DEFAULT_TO_FRONT_FACING = "default_to_front_facing";
    public static final String EXTRA_PRIMARY_COLOR = "primary_color";
    public static final String EXTRA_SHOW_PORTRAIT_WARNING = "show_portrait_warning";
    public static final String EXTRA_VIDEO_BIT_RATE = "video_bit_rate";
    public static final String EXTRA_AUDIO_BIT_RATE = "audio_bit_rate";
    public static final String EXTRA_VIDEO_FRAME_RATE = "video_frame_rate";
    public static final String EXTRA_COUNTDOWN_MILLIS = "countdown_millis";
    public static final String EXTRA_MAX_ALLOWED_FILE_SIZE = "max_allowed_file_size";

    private final Activity mActivity;
    private Fragment mAppFragment;
    private android.support.v4.app.Fragment mSupportFragment;
    private final Intent mExtras = new Intent();

    public MaterialCamera(@NonNull Activity context) {
        mActivity = context;
    }

    public MaterialCamera(@NonNull Fragment context) {
        mActivity = context.getActivity();
        mAppFragment = context;
    }

    public MaterialCamera(@NonNull android.support.v4.app.Fragment context) {
        mActivity = context.getActivity();
        mSupportFragment = context;
    }

    /**
     * The camera API of old devices is used even where Camera2 is there.
     */
    public MaterialCamera forceCamera1() {
        return this;
    }

    /**
     * Takes a photo instead of a video.
     */
    public MaterialCamera stillShot() {
        mExtras.putExtra(EXTRA_STILL_SHOT, true);
        return this;
    }

    /**
     * The directory the photo or video is written into.
     */
    public MaterialCamera saveDir(String dir) {
        mExtras.putExtra(EXTRA_SAVE_DIR, dir);
        return this;
    }

    /**
     * Returns the capture at once, with no preview to confirm.
     */
    public MaterialCamera autoSubmit(boolean autoSubmit) {
        mExtras.putExtra(EXTRA_AUTO_SUBMIT, autoSubmit);
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        mExtras.putExtra(EXTRA_ALLOW_RETRY, allowRetry);
        return this;
    }

    /**
     * A CamcorderProfile quality.
     */
    public MaterialCamera qualityProfile(int profile) {
        mExtras.putExtra(EXTRA_QUALITY_PROFILE, profile);
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        mExtras.putExtra(EXTRA_DEFAULT_TO_FRONT_FACING, frontFacing);
        return this;
    }

    public MaterialCamera primaryColor(@ColorInt int color) {
        mExtras.putExtra(EXTRA_PRIMARY_COLOR, color);
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        mExtras.putExtra(EXTRA_SHOW_PORTRAIT_WARNING, show);
        return this;
    }

    public MaterialCamera videoEncodingBitRate(int rate) {
        mExtras.putExtra(EXTRA_VIDEO_BIT_RATE, rate);
        return this;
    }

    public MaterialCamera audioEncodingBitRate(int rate) {
        mExtras.putExtra(EXTRA_AUDIO_BIT_RATE, rate);
        return this;
    }

    public MaterialCamera videoFrameRate(int rate) {
        mExtras.putExtra(EXTRA_VIDEO_FRAME_RATE, rate);
        return this;
    }

    /**
     * The longest recording in ms; zero or less records without limit.
     */
    public MaterialCamera countdownMillis(long millis) {
        mExtras.putExtra(EXTRA_COUNTDOWN_MILLIS, millis);
        return this;
    }

    /**
     * The largest file in bytes; zero or less for no limit.
     */
    public MaterialCamera maxAllowedFileSize(long size) {
        mExtras.putExtra(EXTRA_MAX_ALLOWED_FILE_SIZE, size);
        return this;
    }

    /**
     * The request's extras; a subclass sets the capture activity.
     */
    public Intent getIntent() {
        return new Intent(mExtras);
    }

    /**
     * Opens the capture activity; its result reaches the fragment or activity this camera was
     * made with.
     */
    public void start(int requestCode) {
        Intent intent = getIntent();
        if (mSupportFragment != null) {
            mSupportFragment.startActivityForResult(intent, requestCode);
        } else if (mAppFragment != null) {
            mAppFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
