/*
 * Shows a preview from the original Camera API on the texture view, takes JPEG stills through
 * takePicture, records video with a MediaRecorder that borrows the camera, and zooms on two-finger
 * moves, handing each finished file's URI to the capture interface. openCamera picks the lens and
 * sizes and sets the display rotation. The preview starts from whichever comes second, the opened
 * camera or the available texture. Recording unlocks the camera for the recorder, and
 * releaseRecorder locks it again whenever a recorder is released, so every exit from recording
 * goes through it.
 */
package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldatro.common.base.io.IoUtils;
import com.jaldatro.common.timber.Timber;
import com.solvarel.veon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Capture screen on the original camera API: a preview on the texture view, pinch to zoom, a photo
 * or a video written to a new file that is handed back to the capture activity.
 */
@SuppressWarnings("deprecation")
public class VeonCameraFragment extends VeonBaseCameraFragment implements TextureView.SurfaceTextureListener {

    RelativeLayout mPreviewFrame;

    /**
     * Looked up by id in onViewCreated.
     */
    private AutoFitTextureView mTextureView;
    private Camera mCamera;
    /**
     * File of the current recording, handed back only after a successful stop.
     */
    private File mOutputFile;

    public static VeonCameraFragment newInstance() {
        VeonCameraFragment fragment = new VeonCameraFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTextureView = (AutoFitTextureView) view.findViewById(R.id.texture);
        mTextureView.setSurfaceTextureListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void openCamera() {
        final Activity activity = getActivity();
        // A camera already held makes a second open a no-op.
        if (activity == null || mCamera != null) {
            return;
        }
        final int cameraId = findCameraId(mInterface.getCurrentCameraPosition());
        if (cameraId == -1) {
            Timber.e("No camera facing the asked side");
            activity.finish();
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Timber.e(e, "Camera %d could not be opened", cameraId);
            activity.finish();
            return;
        }

        final Camera.Parameters parameters = mCamera.getParameters();
        // Here maxZoom is a zoom index rather than a ratio, 0 when zoom is unsupported; pinching
        // steps between 0 and it.
        maxZoom = parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
        // Preview and picture sizes are chosen separately with the same aspect and height
        // criteria.
        final Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // The preview is shown in portrait, so its sides swap.
            mTextureView.setAspectRatio(previewSize.height, previewSize.width);
        }
        final Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // Parameters is a snapshot; none of the changes above apply until it is set back.
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(displayOrientation(cameraId));

        // When the texture isn't ready yet, onSurfaceTextureAvailable starts the preview later.
        if (mTextureView.isAvailable()) {
            startPreview(mTextureView.getSurfaceTexture());
        }
    }

    @Override
    public void closeCamera() {
        // The recorder is released first, while mCamera is still set, so the camera is locked
        // again before it is released.
        releaseRecorder();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void takeStillshot() {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given; no shutter or raw callback.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                final File file = getOutputMediaFile(".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (data != null) {
                        out.write(data);
                    }
                } catch (IOException e) {
                    Timber.e(e, "Photo could not be written");
                    // A write failure returns before the hand-back, so no URI is delivered.
                    return;
                } finally {
                    IoUtils.safeClose(out);
                }
                if (mInterface != null) {
                    mInterface.useMedia(Uri.fromFile(file).toString());
                }
            }
        });
    }

    @Override
    public void startVideoPreview() {
        // The preview runs on; switching to video only needs a fresh preview for the recorder.
        closeCamera();
        openCamera();
    }

    @Override
    public boolean startRecordingVideo() {
        if (mCamera == null) {
            return false;
        }
        // The interface must be a VeonBaseCaptureInterface, or the cast throws.
        final VeonBaseCaptureInterface settings = (VeonBaseCaptureInterface) mInterface;
        final int cameraId = findCameraId(mInterface.getCurrentCameraPosition());
        // Uses the interface's quality profile when this camera supports it, otherwise the
        // camera's QUALITY_LOW profile.
        final CamcorderProfile profile = CamcorderProfile.hasProfile(cameraId, mInterface.qualityProfile())
                ? CamcorderProfile.get(cameraId, mInterface.qualityProfile())
                : CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

        mOutputFile = getOutputMediaFile(".mp4");
        // The camera must be unlocked before the recorder can take it; releaseRecorder locks it
        // again.
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs the camera and sources before the output format, and the format
            // before the encoders and prepare.
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(settings.outputFormat());
            mMediaRecorder.setVideoFrameRate(mInterface.videoFrameRate(profile.videoFrameRate));
            // Video size comes from the profile, not from the preview size.
            mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mMediaRecorder.setVideoEncodingBitRate(mInterface.videoEncodingBitRate(profile.videoBitRate));
            mMediaRecorder.setVideoEncoder(settings.videoEncoder());
            mMediaRecorder.setAudioEncodingBitRate(mInterface.audioEncodingBitRate(profile.audioBitRate));
            mMediaRecorder.setAudioChannels(settings.audioChannels());
            mMediaRecorder.setAudioSamplingRate(settings.samplingRate());
            mMediaRecorder.setAudioEncoder(settings.audioEncoder());
            if (mInterface.maxAllowedFileSize() > 0) {
                mMediaRecorder.setMaxFileSize(mInterface.maxAllowedFileSize());
            }
            // Example: a front sensor at 270 with the display unrotated gives a preview value of
            // 90, so the hint becomes (360-90)%360 = 270, the sensor's own angle; a back sensor at
            // 90 gives 90 both ways.
            final int orientation = displayOrientation(cameraId);
            // The preview value undoes the front camera's mirror; the recorded frames are not mirrored.
            mMediaRecorder.setOrientationHint(mInterface.getCurrentCameraPosition() == BaseCaptureInterface.CAMERA_POSITION_FRONT
                    ? (360 - orientation) % 360 : orientation);
            mMediaRecorder.setOutputFile(mOutputFile.getPath());
            mMediaRecorder.prepare();
            // Started right after prepare, because this recorder draws frames from the camera
            // itself.
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Recording could not start");
            // Also relocks the camera so the preview can go on.
            releaseRecorder();
            return false;
        }
        return super.startRecordingVideo();
    }

    @Override
    public void stopRecordingVideo(boolean reachedZero) {
        boolean recorded = false;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
                // Set only when stop returns, so a file is handed back only for a recording that
                // stopped cleanly.
                recorded = true;
            } catch (RuntimeException e) {
                // Stopping right after starting leaves no usable file.
                Timber.e(e, "Recording stopped without a video");
            }
            releaseRecorder();
        }
        // The base class is told of the stop whether or not a video was produced.
        super.stopRecordingVideo(reachedZero);
        if (recorded && mOutputFile != null && mInterface != null) {
            mInterface.useMedia(Uri.fromFile(mOutputFile).toString());
        }
    }

    /**
     * Two fingers spreading or pinching zoom the preview in or out, one step per move.
     */
    boolean onTouchPreviewTexture(MotionEvent event) {
        // Single touches and touches without a camera are left unconsumed.
        if (mCamera == null || event.getPointerCount() < 2) {
            return false;
        }
        final Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return false;
        }
        final float spacing = getFingerSpacing(event);
        // When the stored spacing is 0, the event only records the spacing; otherwise each move
        // changes the zoom by one step however far the fingers moved, e.g. spacing 200 to 210 at
        // zoom 3 of max 10 gives zoom 4.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mFingerSpacing != 0) {
            int zoom = parameters.getZoom();
            if (spacing > mFingerSpacing && zoom < maxZoom) {
                zoom++;
            } else if (spacing < mFingerSpacing && zoom > 0) {
                zoom--;
            }
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
        // Kept for comparison with the next event.
        mFingerSpacing = spacing;
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // startPreview is a no-op when the camera isn't open yet; openCamera then starts it.
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void startPreview(SurfaceTexture surface) {
        if (mCamera == null) {
            return;
        }
        try {
            // setPreviewTexture can throw IOException, which leaves the preview stopped.
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            Timber.e(e, "Preview could not start");
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Locks only when a recorder existed, matching the unlock done before recording.
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private static int findCameraId(int position) {
        // Any position other than front maps to the back lens; returns the first matching index,
        // or -1 when none faces that side.
        final int facing = position == BaseCaptureInterface.CAMERA_POSITION_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The size closest to the asked aspect and height, preferring those within the aspect
     * tolerance.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        // A size within tolerance always beats one outside it, even when the outside one is nearer
        // the height: with height 720 and a tolerance that excludes 960x720, a fitting 1920x1080
        // (off by 360) beats it (off by 0); for equal fit the short side nearest the height wins,
        // and ties keep the earlier size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        final float aspect = mInterface.videoPreferredAspect();
        final int height = mInterface.videoPreferredHeight();
        Camera.Size best = null;
        boolean bestFits = false;
        for (Camera.Size size : sizes) {
            final float sizeAspect = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            final boolean fits = Math.abs(sizeAspect - aspect) <= ASPECT_TOLERANCE;
            if (best == null || (fits && !bestFits)
                    || (fits == bestFits && Math.abs(Math.min(size.width, size.height) - height)
                    < Math.abs(Math.min(best.width, best.height) - height))) {
                best = size;
                bestFits = fits;
            }
        }
        return best;
    }

    private int displayOrientation(int cameraId) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        final Activity activity = getActivity();
        // Without an activity the display counts as unrotated.
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                // ROTATION_0 and any other value leave degrees at 0.
                default:
                    break;
            }
        }
        // The front camera's result is mirrored: sensor 270 with the display at 0 gives 270, then
        // (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with the display at ROTATION_90 gives (90-90+360)%360 = 0; adding
        // 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }
}
