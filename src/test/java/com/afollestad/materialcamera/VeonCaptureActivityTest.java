package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.afollestad.materialcamera.internal.VeonCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VeonCaptureActivityTest {

    @Test
    public void stillShotOnTheFirstCameraApiHandsBackThePhotoFile() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(host.getCacheDir(), "captures");

        Intent request = new VeonMaterialCamera(host).saveDir(dir.getPath()).stillShot().forceCamera1().getIntent();
        assertEquals(VeonCaptureActivity.class.getName(), request.getComponent().getClassName());

        VeonCaptureActivity capture = Robolectric.buildActivity(VeonCaptureActivity.class, request).setup().get();
        assertTrue(capture.getFragmentManager().findFragmentById(android.R.id.content) instanceof VeonCameraFragment);
        capture.findViewById(capture.getResources().getIdentifier("stillshot", "id", capture.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("image/jpeg", result.getType());
        File photo = new File(result.getData().getPath());
        assertTrue(photo.isFile());
        assertEquals(dir, photo.getParentFile());
    }
}
