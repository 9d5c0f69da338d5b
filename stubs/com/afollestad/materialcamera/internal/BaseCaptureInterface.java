/*
 * Stand-in for Material Camera's BaseCaptureInterface (com.afollestad:material-camera, not served by
 * the registry). Written from the project's callers: what a camera fragment asks of its capture
 * activity.
 */
package com.afollestad.materialcamera.internal;

import android.support.annotation.DrawableRes;

public interface BaseCaptureInterface {
    int CAMERA_POSITION_BACK = 1;
    int CAMERA_POSITION_FRONT = 2;

    /** A photo is taken, not a video. */
    boolean useStillshot();

    /** Recording starts (and the counter runs) as soon as the camera shows. */
    boolean countdownImmediately();

    /** Recording starts this many ms after a video preview shows; -1: not by itself. */
    long autoRecordDelay();

    /** The longest recording in ms; zero or less for no limit. */
    long countdownMillis();

    /** When the current recording started, or -1. */
    long getRecordingStart();

    void setRecordingStart(long start);

    boolean didRecord();

    void setDidRecord(boolean didRecord);

    /** The directory captures are written into, or null for the app's cache. */
    String saveDir();

    int qualityProfile();

    int videoEncodingBitRate(int defaultRate);

    int audioEncodingBitRate(int defaultRate);

    int videoFrameRate(int defaultRate);

    /** The largest file in bytes; zero or less for no limit. */
    long maxAllowedFileSize();

    float videoPreferredAspect();

    int videoPreferredHeight();

    /** {@link #CAMERA_POSITION_BACK} or {@link #CAMERA_POSITION_FRONT}. */
    int getCurrentCameraPosition();

    void toggleCameraPosition();

    @DrawableRes
    int iconFrontCamera();

    @DrawableRes
    int iconRearCamera();

    @DrawableRes
    int iconStop();

    @DrawableRes
    int iconRecord();

    @DrawableRes
    int iconStillshot();

    /** Hands the captured file (a uri string) back to the caller and closes the capture. */
    void useMedia(String uri);
}
