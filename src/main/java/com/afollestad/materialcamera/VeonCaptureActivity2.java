package com.afollestad.materialcamera;

import android.app.Fragment;
import android.support.annotation.NonNull;

import com.afollestad.materialcamera.internal.VeonBaseCaptureActivity;
import com.afollestad.materialcamera.internal.VeonCamera2Fragment;

/**
 * Capture activity chosen by VeonMaterialCamera.getIntent when Camera2 is available and
 * forceCamera1 was not called.
 */
public class VeonCaptureActivity2 extends VeonBaseCaptureActivity {

    @NonNull
    @Override
    public Fragment getFragment() {
        return VeonCamera2Fragment.newInstance();
    }
}
