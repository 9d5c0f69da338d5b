package com.afollestad.materialcamera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialcamera.util.CameraUtil;

/**
 * Builder that adds gallery and switch-to-video options to MaterialCamera and routes to the Veon
 * capture activities.
 */
public class VeonMaterialCamera extends MaterialCamera {

    public static final String ALLOW_SWITCH_TO_VIDEO = "allow_switch_to_video";
    public static final String GALLERY_MULTISELECT = "gallery_multiselect";
    public static final String GALLERY_ONLY_IMAGE = "gallery_only_image";

    private Context context;
    /**
     * Local copies of the parent's flags, kept so getIntent can pick the activity class.
     */
    private boolean forceCamera1;
    private boolean stillShot;

    private boolean allowSwitchToVideo;
    private boolean galleryMultiSelect;
    private boolean galleryOnlyImage;


    public VeonMaterialCamera(@NonNull Activity context) {
        super(context);
        this.context = context;
    }

    public VeonMaterialCamera(@NonNull Fragment context) {
        super(context);
        this.context = context.getActivity();
    }

    public VeonMaterialCamera(@NonNull android.support.v4.app.Fragment context) {
        super(context);
        this.context = context.getContext();
    }


    @Override
    public MaterialCamera forceCamera1() {
        forceCamera1 = true;
        return super.forceCamera1();
    }

    @Override
    public MaterialCamera stillShot() {
        stillShot = true;
        return super.stillShot();
    }

    public VeonMaterialCamera allowSwitchToVideo(boolean allowSwitchToVideo) {
        this.allowSwitchToVideo = allowSwitchToVideo;
        return this;
    }

    public VeonMaterialCamera galleryMultiSelect(boolean galleryMultiSelect) {
        this.galleryMultiSelect = galleryMultiSelect;
        return this;
    }

    public VeonMaterialCamera galleryOnlyImage(boolean galleryOnlyImage) {
        this.galleryOnlyImage = galleryOnlyImage;
        return this;
    }

    @Override
    public Intent getIntent() {
        Class<?> captureActivityClass;

        // Camera2 is used only when it was not forced off and the device supports it for the
        // requested still-shot or video mode.
        if (!forceCamera1 && CameraUtil.hasCamera2(context, stillShot))
            captureActivityClass = VeonCaptureActivity2.class;
        else
            captureActivityClass = VeonCaptureActivity.class;

        Intent intent = new Intent(context, captureActivityClass);
        // All extras of the parent's intent are copied so the base capture settings still arrive;
        // the three options below are always present and default to false.
        intent.putExtras(super.getIntent());
        intent.putExtra(ALLOW_SWITCH_TO_VIDEO, allowSwitchToVideo);
        intent.putExtra(GALLERY_MULTISELECT, galleryMultiSelect);
        intent.putExtra(GALLERY_ONLY_IMAGE, galleryOnlyImage);
        return intent;
    }
}
