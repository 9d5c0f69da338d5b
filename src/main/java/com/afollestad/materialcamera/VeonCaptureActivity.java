package com.afollestad.materialcamera;

import android.app.Fragment;
import android.support.annotation.NonNull;

import com.afollestad.materialcamera.internal.VeonBaseCaptureActivity;
import com.afollestad.materialcamera.internal.VeonCameraFragment;

/**
 * Capture activity chosen by VeonMaterialCamera.getIntent when Camera2 is unavailable or
 * forceCamera1 was called.
 */
public class VeonCaptureActivity extends VeonBaseCaptureActivity {

    @NonNull
    @Override
    public Fragment getFragment() {
        return VeonCameraFragment.newInstance();
    }

}
