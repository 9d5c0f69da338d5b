/*
 * Shows a Camera2 preview on the texture view, takes JPEG photos through an image reader and
 * records video through a MediaRecorder surface, handing each saved file's URI to the capture
 * interface. openCamera picks the lens, the sizes and the reader, then opens the device with
 * callbacks on a background handler thread. The preview starts from whichever arrives second, the
 * opened device or the available surface texture, because startPreview returns early until both
 * exist. Each open carries a generation number and counts as pending, so a device that opens after
 * closeCamera or after a newer open is closed on arrival. The background thread stops only when
 * the camera is closed and no open is still pending.
 */
package com.afollestad.materialcamera.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.jaldatro.common.base.io.IoUtils;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Capture screen on the Camera2 API: a preview on the texture view, a photo taken through a JPEG
 * image reader or a video recorded from the camera into a new file that is handed back to the
 * capture activity.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VeonCamera2Fragment extends VeonBaseCameraFragment implements TextureView.SurfaceTextureListener {

    /**
     * Must be set before onViewCreated runs, which registers this fragment as its surface
     * listener.
     */
    AutoFitTextureView mTextureView;

    private CameraDevice mCameraDevice;
    /**
     * Only one session is held; startPreview closes it before building a replacement.
     */
    private CameraCaptureSession mSession;
    /**
     * JPEG reader sized in openCamera; its surface joins a session only when no recorder surface
     * is given, so stills are captured only from plain preview sessions.
     */
    private ImageReader mImageReader;
    private Size mPreviewSize;
    /**
     * Thread whose handler receives the device, session and image callbacks; created lazily in
     * openCamera and stopped by closeCamera or by the last settling open.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Posts photo results back to the UI thread, since savePhoto runs on the background handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private File mOutputFile;
    /**
     * Sensor rotation in degrees, 0 when unreported; used as it stands for both the JPEG
     * orientation and the recorder's orientation hint.
     */
    private int mSensorOrientation;
    /**
     * Raised by each open; a device callback whose generation no longer matches belongs to a
     * superseded open.
     */
    private int mOpenGeneration;
    /**
     * Opens whose device callback hasn't settled yet; read and written only under this object's
     * lock.
     */
    private int mPendingOpens;
    /**
     * Set by closeCamera and cleared by beginOpen; tells a late device callback that the camera is
     * no longer wanted.
     */
    private boolean mClosed;

    public static VeonCamera2Fragment newInstance() {
        VeonCamera2Fragment fragment = new VeonCamera2Fragment();
        // Retaining the instance keeps the fragment object and its camera fields across activity
        // recreation.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets onSurfaceTextureAvailable start the preview once the texture is ready.
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public void openCamera() {
        final Activity activity = getActivity();
        // A device already held makes this a no-op, but an open still in flight has not set
        // mCameraDevice yet, so a second call starts another open and supersedes the first.
        if (activity == null || mCameraDevice != null) {
            return;
        }
        // The handler must exist before it is given to the image reader and to manager.openCamera.
        startBackgroundThread();
        // From here every path must settle the pending count: endOpen on the early failures,
        // openSettled in the device callbacks.
        final int generation = beginOpen();
        final CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            final String cameraId = findCameraId(manager, mInterface.getCurrentCameraPosition());
            if (cameraId == null) {
                Timber.e("No camera facing the asked side");
                // No device callback will come for this open, so the count is settled here.
                endOpen();
                activity.finish();
                return;
            }
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            final Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = orientation != null ? orientation : 0;
            final Float zoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Maximum digital zoom ratio, 1 (no zoom) when unreported.
            maxZoom = zoom != null ? zoom : 1f;
            if (map != null) {
                // Preview and JPEG sizes are chosen independently from their own output lists,
                // each against the interface's preferred aspect and height.
                mPreviewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class));
                final Size pictureSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG));
                if (pictureSize != null) {
                    // maxImages of 1 means a second image can't be acquired until savePhoto closes
                    // the first.
                    mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
                    mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            // acquireNextImage may give null; savePhoto ignores it.
                            savePhoto(reader.acquireNextImage());
                        }
                    }, mBackgroundHandler);
                }
            }
            if (mPreviewSize != null) {
                // The preview is shown in portrait, so its sides swap.
                mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
            }
            // Callbacks run on the background handler; mOpened marks that onOpened already settled
            // this open, so a later disconnect or error doesn't decrement the pending count twice.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                private boolean mOpened;

                @Override
                public void onOpened(CameraDevice camera) {
                    mOpened = true;
                    // A superseded or closed open has its device closed inside openSettled and
                    // never becomes mCameraDevice.
                    if (!openSettled(generation, camera)) {
                        return;
                    }
                    mCameraDevice = camera;
                    // Does nothing if the texture isn't available yet; onSurfaceTextureAvailable
                    // then starts it.
                    startPreview(null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Only an open that never reached onOpened still counts as pending.
                    if (!mOpened) {
                        openSettled(generation, camera);
                    }
                    camera.close();
                    mCameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Timber.e("Camera error %d", error);
                    if (!mOpened) {
                        openSettled(generation, camera);
                    }
                    camera.close();
                    mCameraDevice = null;
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Timber.e(e, "Camera could not be opened");
            // Balances beginOpen because no device callback follows a failed openCamera call.
            endOpen();
            activity.finish();
        }
    }

    @Override
    public void closeCamera() {
        // Teardown order is recorder, session, device, reader; the thread is left to a pending
        // open's callback when one is still in flight.
        releaseRecorder();
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        // Locked because openSettled reads mClosed and mPendingOpens on the background thread.
        synchronized (this) {
            mClosed = true;
            // Example: close while one open is in flight gives pending 1, so the thread is kept;
            // when onOpened arrives openSettled drops it to 0, sees mClosed, closes the device and
            // stops the thread.
            if (mPendingOpens == 0) {
                stopBackgroundThread();
            }
        }
    }

    /**
     * Clears mClosed so an open after closeCamera is wanted again; the first open gets generation
     * 1, and a second before it settles gets 2, so the first's onOpened sees 1 != 2 and closes its
     * device.
     */
    private synchronized int beginOpen() {
        mClosed = false;
        mPendingOpens++;
        return ++mOpenGeneration;
    }

    /**
     * Used only for opens that fail before any device callback can come.
     */
    private synchronized void endOpen() {
        mPendingOpens--;
    }

    /** Returns true when the opened camera is still wanted; otherwise closes it. */
    private synchronized boolean openSettled(int generation, CameraDevice camera) {
        // Decremented first so the zero check below counts this open as settled.
        mPendingOpens--;
        if (generation == mOpenGeneration && !mClosed) {
            return true;
        }
        camera.close();
        // Only the last callback to settle after a close stops the thread; earlier ones leave it
        // running for the rest.
        if (mClosed && mPendingOpens == 0) {
            stopBackgroundThread();
        }
        return false;
    }

    @Override
    public void takeStillshot() {
        // A silent no-op until the device, a configured session and the reader all exist.
        if (mCameraDevice == null || mSession == null || mImageReader == null) {
            return;
        }
        try {
            final CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The JPEG comes back through the reader listener on the background thread, where
            // savePhoto saves and delivers it.
            request.addTarget(mImageReader.getSurface());
            request.set(CaptureRequest.JPEG_ORIENTATION, mSensorOrientation);
            mSession.capture(request.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Timber.e(e, "Photo could not be taken");
        }
    }

    @Override
    public void startVideoPreview() {
        // A full close and reopen, which builds a new device, session and generation.
        closeCamera();
        openCamera();
    }

    @Override
    public boolean startRecordingVideo() {
        if (mCameraDevice == null) {
            return false;
        }
        // The interface must be a VeonBaseCaptureInterface, or the cast throws.
        final VeonBaseCaptureInterface settings = (VeonBaseCaptureInterface) mInterface;
        // Profile values are defaults that the interface's bitrate and frame-rate methods may
        // replace.
        final CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mOutputFile = getOutputMediaFile(".mp4");
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Frames reach the recorder through its input surface, which startPreview adds to the
            // capture session.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // MediaRecorder needs its sources set before the output format and the format before
            // the encoders and prepare.
            mMediaRecorder.setOutputFormat(settings.outputFormat());
            mMediaRecorder.setOutputFile(mOutputFile.getPath());
            mMediaRecorder.setVideoEncodingBitRate(mInterface.videoEncodingBitRate(profile.videoBitRate));
            mMediaRecorder.setVideoFrameRate(mInterface.videoFrameRate(profile.videoFrameRate));
            if (mPreviewSize != null) {
                // Video size follows the preview size so the recorder surface matches the
                // session's frames; without one the recorder keeps its own default.
                mMediaRecorder.setVideoSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            }
            mMediaRecorder.setVideoEncoder(settings.videoEncoder());
            mMediaRecorder.setAudioEncodingBitRate(mInterface.audioEncodingBitRate(profile.audioBitRate));
            mMediaRecorder.setAudioChannels(settings.audioChannels());
            mMediaRecorder.setAudioSamplingRate(settings.samplingRate());
            mMediaRecorder.setAudioEncoder(settings.audioEncoder());
            // A non-positive limit leaves the file size uncapped.
            if (mInterface.maxAllowedFileSize() > 0) {
                mMediaRecorder.setMaxFileSize(mInterface.maxAllowedFileSize());
            }
            mMediaRecorder.setOrientationHint(mSensorOrientation);
            mMediaRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Recording could not start");
            // RuntimeException is caught as well because the recorder's setters throw
            // IllegalStateException when called out of order.
            releaseRecorder();
            return false;
        }
        // The recorder starts once the session that feeds it is configured.
        startPreview(mMediaRecorder.getSurface());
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

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The preview starts here when the texture arrives after the device has opened.
        startPreview(null);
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

    /**
     * Starts a repeating preview into the texture view, also into the recorder when one is given.
     * Waits for both the camera and the texture to be ready.
     */
    private void startPreview(final Surface recorderSurface) {
        if (mCameraDevice == null || mTextureView == null || !mTextureView.isAvailable()) {
            return;
        }
        try {
            if (mSession != null) {
                mSession.close();
                mSession = null;
            }
            final SurfaceTexture texture = mTextureView.getSurfaceTexture();
            if (mPreviewSize != null) {
                // Makes the camera write preview-sized frames into the texture's buffers.
                texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            }
            final Surface previewSurface = new Surface(texture);
            final CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(
                    recorderSurface != null ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(previewSurface);
            final List<Surface> surfaces = new ArrayList<>(Arrays.asList(previewSurface));
            if (recorderSurface != null) {
                request.addTarget(recorderSurface);
                surfaces.add(recorderSurface);
            } else if (mImageReader != null) {
                surfaces.add(mImageReader.getSurface());
            }
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // mSession is set only once configured, so takeStillshot stays a no-op until
                    // then.
                    mSession = session;
                    try {
                        session.setRepeatingRequest(request.build(), null, mBackgroundHandler);
                        if (recorderSurface != null && mMediaRecorder != null) {
                            // The recorder starts only after the repeating request is running, so
                            // frames are already flowing into its surface.
                            mMediaRecorder.start();
                        }
                    } catch (CameraAccessException | IllegalStateException e) {
                        Timber.e(e, "Preview could not start");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Timber.e("Camera session could not be configured");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Timber.e(e, "Preview could not start");
        }
    }

    /**
     * Runs on the background handler thread.
     */
    private void savePhoto(Image image) {
        if (image == null) {
            return;
        }
        final File file = getOutputMediaFile(".jpg");
        FileOutputStream out = null;
        try {
            // A JPEG image carries its encoded bytes in a single plane.
            final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            final byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            Timber.e(e, "Photo could not be written");
            return;
        } finally {
            // Closing the image in every case frees the reader's only slot for the next capture.
            image.close();
            IoUtils.safeClose(out);
        }
        // Reached only after a successful write, since the catch returns; the URI is delivered on
        // the UI thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mInterface != null) {
                    mInterface.useMedia(Uri.fromFile(file).toString());
                }
            }
        });
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // The field is nulled afterwards, so repeated calls are harmless.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void startBackgroundThread() {
        // Reused across opens until stopBackgroundThread clears it.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("VeonCamera2");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets messages already queued run before the looper exits.
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    private static String findCameraId(CameraManager manager, int position) throws CameraAccessException {
        // Any position other than front maps to the back lens; returns null when no camera faces
        // that side.
        final int facing = position == BaseCaptureInterface.CAMERA_POSITION_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        for (String id : manager.getCameraIdList()) {
            final Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null && lensFacing == facing) {
                return id;
            }
        }
        return null;
    }

    /**
     * The size closest to the asked aspect and height, preferring those within the aspect
     * tolerance.
     */
    private Size chooseSize(Size[] sizes) {
        // Sizes are compared by long side over short side, so 1080x1920 and 1920x1080 count alike;
        // a size within tolerance beats any size outside it, and for equal fit the short side
        // nearer the preferred height wins, with ties keeping the earlier size. Example with
        // aspect 1.778 and height 720 over [1920x1080, 1280x720]: 1920x1080 becomes best as the
        // first size, then 1280x720 also fits and |720-720|=0 < |1080-720|=360, so it replaces it.
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        final float aspect = mInterface.videoPreferredAspect();
        final int height = mInterface.videoPreferredHeight();
        Size best = null;
        boolean bestFits = false;
        for (Size size : sizes) {
            final int longSide = Math.max(size.getWidth(), size.getHeight());
            final int shortSide = Math.min(size.getWidth(), size.getHeight());
            final boolean fits = Math.abs((float) longSide / shortSide - aspect) <= ASPECT_TOLERANCE;
            if (best == null || (fits && !bestFits)
                    || (fits == bestFits && Math.abs(shortSide - height)
                    < Math.abs(Math.min(best.getWidth(), best.getHeight()) - height))) {
                best = size;
                bestFits = fits;
            }
        }
        return best;
    }
}
