package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.afollestad.materialcamera.util.CameraUtil;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solvarel.veon.R;
import com.jaldatro.common.timber.Timber;

import java.lang.reflect.Field;

/**
 * Camera fragment base adding gallery and exit buttons, a long-press switch from still shot to
 * video, and a release handler on the still-shot button.
 */
public abstract class VeonBaseCameraFragment extends BaseCameraFragment implements View.OnTouchListener {


    /**
     * Private field of BaseCameraFragment read by reflection; if it is renamed there,
     * isRecording() always returns false.
     */
    private static final String FIELD_IS_RECORDING = "mIsRecording";
    private static final long SWITCH_AUTO_RECORD_DELAY_MS = 0L;
    private static final int REQUEST_CODE_GALLERY = 111;

    private Field isRecordingField;

    protected static final float ASPECT_TOLERANCE = 0.02f;

    @BindView(R.id.controlsFrame) View mControlsFrame;
    @BindView(R.id.gallery) protected ImageButton mButtonGallery;

    @BindView(R.id.exit) protected ImageButton mButtonExit;

    @BindView(com.afollestad.materialcamera.R.id.info) protected TextView mInfoText;

    private Unbinder unbinder;

    protected float mFingerSpacing = 0;
    protected float maxZoom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing field is only logged; isRecording() then reports false for the rest of this
        // fragment's life.
        try {
            isRecordingField = BaseCameraFragment.class.getDeclaredField(FIELD_IS_RECORDING);
            isRecordingField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        final int transparent = ContextCompat.getColor(view.getContext(), android.R.color.transparent);
        mControlsFrame.setBackgroundColor(transparent);

        // The host must be a VeonBaseCaptureActivity, or this cast throws ClassCastException.
        final VeonBaseCaptureActivity captureInterface = (VeonBaseCaptureActivity) mInterface;
        setImageRes(mButtonGallery, captureInterface.iconGallery());
        setImageRes(mButtonExit, captureInterface.iconExit());

        // Lets a release on the still-shot button stop a running recording, see onTouch.
        mButtonStillshot.setOnTouchListener(this);

        // When the view is recreated during a recording, the stop icon stays; otherwise the record
        // icon and the did-record flag are reset.
        if (mMediaRecorder != null && isRecording())
            mButtonVideo.setImageResource(mInterface.iconStop());
        else {
            mButtonVideo.setImageResource(mInterface.iconRecord());
            mInterface.setDidRecord(false);
        }
        switchRecordButtonVisibility(mInterface.useStillshot());
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        mButtonGallery = null;
        mButtonExit = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (!mInterface.useStillshot() && isRecording()) {
            // A running video recording must be stopped when this fragment is paused
            stopRecordingVideo(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter resumes when countdown is immediate or a start time is stored; -1 means
        // none, so it is set to now first.
        if (mInterface != null &&
                (mInterface.countdownImmediately() || mInterface.getRecordingStart() > -1)) {
            if (mInterface.getRecordingStart() == -1)
                mInterface.setRecordingStart(System.currentTimeMillis());
            startCounter();
        } else {
            mRecordDuration.setText(CameraUtil.getDurationString(0));
        }
    }

    private void switchRecordButtonVisibility(final boolean useStillshot) {
        mButtonVideo.setVisibility(useStillshot ? View.GONE : View.VISIBLE);
        mRecordDuration.setVisibility(useStillshot ? View.GONE : View.VISIBLE);

        // INVISIBLE rather than GONE keeps the still-shot button's layout space in video mode.
        mButtonStillshot.setVisibility(useStillshot ? View.VISIBLE : View.INVISIBLE);

        if (useStillshot)
            setImageRes(mButtonStillshot, mInterface.iconStillshot());

        else
            setImageRes(mButtonVideo, mInterface.iconRecord());

        // The info text shows only in still-shot mode and only when switching to video is allowed.
        mInfoText.setVisibility(!useStillshot || !((VeonBaseCaptureActivity) mInterface).
                allowSwitchToVideo() ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.gallery)
    public void onClickGallery() {
        openGallery();
    }

    @OnClick(R.id.exit)
    public void onClickExit() {
        final Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    /**
     * Only acts when allowSwitchToVideo is set; returning false leaves the long-press unconsumed.
     */
    @OnLongClick(R.id.stillshot)
    public boolean onLongClickStillshot() {
        if (!((VeonBaseCaptureActivity) mInterface).allowSwitchToVideo())
            return false;

        final Activity act = getActivity();
        if (act == null)
            return false;

        Intent i = act.getIntent();
        if (i == null)
            i = new Intent();
        // Written into the host's intent extras so later reads see video mode with an auto-record
        // delay of SWITCH_AUTO_RECORD_DELAY_MS.
        i.putExtra("still_shot", false);
        i.putExtra("auto_record", SWITCH_AUTO_RECORD_DELAY_MS);
        switchRecordButtonVisibility(false);
        startVideoPreview();
        return true;
    }


    public abstract void startVideoPreview();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While recording, lifting the finger from the still-shot button forwards a click to the
        // video button; false lets normal touch handling continue.
        if (isRecording() && view.getId() == R.id.stillshot && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            onClick(mButtonVideo);
            return true;
        }
        return false;
    }

    private void openGallery() {
        final Activity act = getActivity();
        if (act != null) {
            final VeonBaseCaptureActivity captureInterface = (VeonBaseCaptureActivity) mInterface;
            // Set before launching so the host's finish() is ignored while the gallery is open.
            captureInterface.setGalleryOpened(true);
            // media type 1 requests images only, 3 requests images and videos
            Intent intent = new Intent(act, SelectMediaActivity.class)
                    .putExtra("EXTRA_IS_MULTISELECT", captureInterface.isGalleryMultiSelect())
                    .putExtra("EXTRA_GET_MEDIA_TYPE", captureInterface.isGalleryOnlyImageType() ? 1 : 3);
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((VeonBaseCaptureActivity)mInterface).setGalleryOpened(false);
        if (REQUEST_CODE_GALLERY == requestCode && Activity.RESULT_OK == resultCode) {
            final Activity act = getActivity();
            if (act != null) {
                // The gallery result becomes the host's result, marked with EXTRA_FROM_GALLERY.
                act.setResult(Activity.RESULT_OK, data.putExtra("EXTRA_FROM_GALLERY", true));
                act.finish();
            }
        }
    }
    /**
     * Any failure to find or read the parent's flag counts as not recording.
     */
    private boolean isRecording() {
        try {
            if (isRecordingField != null) {
                final Boolean isRecording = (Boolean) isRecordingField.get(this);

                return Values.isTrue(isRecording);
            }
        } catch (IllegalAccessException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Requires at least two pointers; e.g. pointers at (0,0) and (3,4) give 5.
     */
    protected float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}
