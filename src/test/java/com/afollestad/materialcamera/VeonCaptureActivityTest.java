/*
 * Robolectric tests that run a capture request end to end. The VeonMaterialCamera builder yields
 * an intent for the activity matching the camera API, and that activity hosts the matching
 * fragment. After a photo or a recording, the activity finishes with RESULT_OK and a file in the
 * requested save directory. Camera hardware is simulated by shadow camera and camcorder
 * registrations made before each activity is built.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.os.Looper;

import com.afollestad.materialcamera.internal.VeonCamera2Fragment;
import com.afollestad.materialcamera.internal.VeonCameraFragment;
import com.solrevik.button.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = VeonCaptureActivityTest.CaptureApplication.class)
public class VeonCaptureActivityTest {

    /**
     * The capture screens count themselves through the BaseApplication they run in; the app's own
     * services are not started, so the application has no activity counter.
     */
    public static class CaptureApplication extends BaseApplication {
        /**
         * Left empty with no super call, so BaseApplication's own start-up does not run in tests.
         */
        @Override
        public void onCreate() {
        }
    }

    @Test
    public void stillShotOnTheFirstCameraApiHandsBackThePhotoFile() {
        // Registers one back-facing camera with id 0 for the first camera API.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(host.getCacheDir(), "captures");

        // forceCamera1 selects the activity for the first camera API, which is checked next.
        Intent request = new VeonMaterialCamera(host).saveDir(dir.getPath()).stillShot().forceCamera1().getIntent();
        assertEquals(VeonCaptureActivity.class.getName(), request.getComponent().getClassName());

        VeonCaptureActivity capture = Robolectric.buildActivity(VeonCaptureActivity.class, request).setup().get();
        assertTrue(capture.getFragmentManager().findFragmentById(android.R.id.content) instanceof VeonCameraFragment);
        // The capture button is looked up by resource name and clicked.
        capture.findViewById(capture.getResources().getIdentifier("stillshot", "id", capture.getPackageName())).performClick();
        // Runs the main-thread tasks queued by the click before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("image/jpeg", result.getType());
        // The result uri's path must name an existing file placed directly in the save directory.
        File photo = new File(result.getData().getPath());
        assertTrue(photo.isFile());
        assertEquals(dir, photo.getParentFile());
    }

    @Test
    public void videoOnTheCamera2ApiHandsBackTheRecordingFile() throws Exception {
        // A back-facing camera with full hardware level, registered with the CameraManager below.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((CameraManager) host.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        Camera.CameraInfo backInfo = new Camera.CameraInfo();
        backInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The same camera is also registered for the first camera API.
        ShadowCamera.addCameraInfo(0, backInfo);
        // A high-quality recording profile for camera 0.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                10, 1, 2, 3, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        File dir = new File(host.getCacheDir(), "captures");

        // Without stillShot or forceCamera1, the request is expected to target
        // VeonCaptureActivity2.
        Intent request = new VeonMaterialCamera(host).saveDir(dir.getPath()).getIntent();
        assertEquals(VeonCaptureActivity2.class.getName(), request.getComponent().getClassName());

        VeonCaptureActivity2 capture = Robolectric.buildActivity(VeonCaptureActivity2.class, request).setup().get();
        VeonCamera2Fragment fragment = (VeonCamera2Fragment) capture.getFragmentManager().findFragmentById(android.R.id.content);
        // The camera opens on the fragment's own thread; recording can start once it is open.
        long until = System.currentTimeMillis() + 5000;
        // Tries again every 20 ms until it succeeds or 5 seconds pass.
        boolean recording = fragment.startRecordingVideo();
        while (!recording && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            recording = fragment.startRecordingVideo();
        }
        assertTrue(recording);
        // Stops the recording; the queued main-thread tasks then run before the checks.
        fragment.stopRecordingVideo(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("video/mp4", result.getType());
        assertEquals(dir, new File(result.getData().getPath()).getParentFile());
    }
}
