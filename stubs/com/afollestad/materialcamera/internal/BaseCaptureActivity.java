/*
 * Stand-in for Material Camera's BaseCaptureActivity (com.afollestad:material-camera, not served by
 * the registry). Written from the project's callers. A camera is a device-facing library: this
 * activity only hosts the camera fragment of its subclass, answers the fragment's questions from the
 * request's extras and hands the captured file back as its result (data uri and mime type).
 */
package com.afollestad.materialcamera.internal;

import android.app.Fragment;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialcamera.MaterialCamera;

public abstract class BaseCaptureActivity extends AppCompatActivity implements BaseCaptureInterface {
    private static final String STATE_RECORDING_START = "materialcamera.recording_start";
    private static final String STATE_DID_RECORD = "materialcamera.did_record";
    private static final String STATE_CAMERA_POSITION = "materialcamera.camera_position";

    private long mRecordingStart = -1;
    private boolean mDidRecord;
    private int mCameraPosition;

    /**
     * The camera fragment shown.
     */
    @NonNull
    public abstract Fragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mCameraPosition = getIntent().getBooleanExtra(MaterialCamera.EXTRA_DEFAULT_TO_FRONT_FACING, false)
                    ? CAMERA_POSITION_FRONT : CAMERA_POSITION_BACK;
            getFragmentManager().beginTransaction().replace(android.R.id.content, getFragment()).commit();
        } else {
            mRecordingStart = savedInstanceState.getLong(STATE_RECORDING_START, -1);
            mDidRecord = savedInstanceState.getBoolean(STATE_DID_RECORD);
            mCameraPosition = savedInstanceState.getInt(STATE_CAMERA_POSITION, CAMERA_POSITION_BACK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_RECORDING_START, mRecordingStart);
        outState.putBoolean(STATE_DID_RECORD, mDidRecord);
        outState.putInt(STATE_CAMERA_POSITION, mCameraPosition);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void useMedia(String uri) {
        Intent data = new Intent().setDataAndType(Uri.parse(uri), useStillshot() ? "image/jpeg" : "video/mp4");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean useStillshot() {
        return getIntent().getBooleanExtra(MaterialCamera.EXTRA_STILL_SHOT, false);
    }

    @Override
    public boolean countdownImmediately() {
        // Always false in this stub, unlike Material Camera, whose builder can ask for an
        // immediate countdown that its activity reads from the request.
        return false;
    }

    @Override
    public long autoRecordDelay() {
        return getIntent().getLongExtra(MaterialCamera.EXTRA_AUTO_RECORD, -1);
    }

    @Override
    public long countdownMillis() {
        return getIntent().getLongExtra(MaterialCamera.EXTRA_COUNTDOWN_MILLIS, -1);
    }

    @Override
    public long getRecordingStart() {
        return mRecordingStart;
    }

    @Override
    public void setRecordingStart(long start) {
        mRecordingStart = start;
    }

    @Override
    public boolean didRecord() {
        return mDidRecord;
    }

    @Override
    public void setDidRecord(boolean didRecord) {
        mDidRecord = didRecord;
    }

    @Override
    public String saveDir() {
        return getIntent().getStringExtra(MaterialCamera.EXTRA_SAVE_DIR);
    }

    @Override
    public int qualityProfile() {
        return getIntent().getIntExtra(MaterialCamera.EXTRA_QUALITY_PROFILE, CamcorderProfile.QUALITY_HIGH);
    }

    @Override
    public int videoEncodingBitRate(int defaultRate) {
        return getIntent().getIntExtra(MaterialCamera.EXTRA_VIDEO_BIT_RATE, defaultRate);
    }

    @Override
    public int audioEncodingBitRate(int defaultRate) {
        return getIntent().getIntExtra(MaterialCamera.EXTRA_AUDIO_BIT_RATE, defaultRate);
    }

    @Override
    public int videoFrameRate(int defaultRate) {
        return getIntent().getIntExtra(MaterialCamera.EXTRA_VIDEO_FRAME_RATE, defaultRate);
    }

    @Override
    public long maxAllowedFileSize() {
        return getIntent().getLongExtra(MaterialCamera.EXTRA_MAX_ALLOWED_FILE_SIZE, -1);
    }

    @Override
    public float videoPreferredAspect() {
        return 4f / 3f;
    }

    @Override
    public int videoPreferredHeight() {
        return 720;
    }

    @Override
    public int getCurrentCameraPosition() {
        return mCameraPosition;
    }

    @Override
    public void toggleCameraPosition() {
        mCameraPosition = mCameraPosition == CAMERA_POSITION_FRONT ? CAMERA_POSITION_BACK : CAMERA_POSITION_FRONT;
    }

    @DrawableRes
    @Override
    public int iconFrontCamera() {
        return android.R.drawable.ic_menu_camera;
    }

    @DrawableRes
    @Override
    public int iconRearCamera() {
        return android.R.drawable.ic_menu_camera;
    }

    @DrawableRes
    @Override
    public int iconStop() {
        return android.R.drawable.ic_media_pause;
    }

    @DrawableRes
    @Override
    public int iconRecord() {
        return android.R.drawable.ic_media_play;
    }

    @DrawableRes
    @Override
    public int iconStillshot() {
        return android.R.drawable.ic_menu_camera;
    }
}
