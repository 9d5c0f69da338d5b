package com.afollestad.materialcamera.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.Locale;

/**
 * Camera helpers for the capture screens.
 */
public final class CameraUtil {

    private CameraUtil() {
    }

    /**
     * A recording time as minutes and seconds, e.g. 75000 ms gives "01:15".
     */
    public static String getDurationString(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Whether the Camera2 API can do the capture: the device has a camera and runs Lollipop or
     * later. Video also needs every camera to be more than a legacy Camera2 device, since those
     * record unreliably through Camera2.
     */
    public static boolean hasCamera2(Context context, boolean stillShot) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return hasCamera2Api(context, stillShot);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasCamera2Api(Context context, boolean stillShot) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return false;
            }
            if (stillShot) {
                return true;
            }
            for (String id : ids) {
                Integer level = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }
}
