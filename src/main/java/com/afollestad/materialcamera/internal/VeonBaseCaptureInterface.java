package com.afollestad.materialcamera.internal;

import android.support.annotation.DrawableRes;

/**
 * Extra settings and gallery hooks a capture host must provide to VeonBaseCameraFragment.
 */
interface VeonBaseCaptureInterface extends BaseCaptureInterface {
    int outputFormat();
    int videoEncoder();
    int audioChannels();
    int samplingRate();
    int audioEncoder();
    @DrawableRes int iconGallery();
    @DrawableRes int iconExit();
    boolean allowSwitchToVideo();
    void setGalleryOpened(boolean galleryOpened);
    boolean isGalleryMultiSelect();
    boolean isGalleryOnlyImageType();
}
