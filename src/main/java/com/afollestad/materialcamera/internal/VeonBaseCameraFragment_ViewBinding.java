package com.afollestad.materialcamera.internal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvarel.veon.R;

/**
 * Binds views and listeners for VeonBaseCameraFragment; subclasses call this constructor first and
 * end their unbind() with this one.
 */
public class VeonBaseCameraFragment_ViewBinding implements Unbinder {
    private VeonBaseCameraFragment target;

    private View galleryView;
    private View exitView;
    private View stillshotView;

    @UiThread
    public VeonBaseCameraFragment_ViewBinding(final VeonBaseCameraFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing, so every id here must exist in each
        // subclass layout.
        target.mControlsFrame = Utils.findRequiredView(source, R.id.controlsFrame, "field 'mControlsFrame'");

        View view = Utils.findRequiredView(source, R.id.gallery, "field 'mButtonGallery' and method 'onClickGallery'");
        target.mButtonGallery = Utils.castView(view, R.id.gallery, "field 'mButtonGallery'", ImageButton.class);
        galleryView = view;
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap opens the gallery once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGallery();
            }
        });

        view = Utils.findRequiredView(source, R.id.exit, "field 'mButtonExit' and method 'onClickExit'");
        target.mButtonExit = Utils.castView(view, R.id.exit, "field 'mButtonExit'", ImageButton.class);
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickExit();
            }
        });

        target.mInfoText = Utils.findRequiredViewAsType(source, com.afollestad.materialcamera.R.id.info,
                "field 'mInfoText'", TextView.class);

        view = Utils.findRequiredView(source, R.id.stillshot, "method 'onLongClickStillshot'");
        stillshotView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClickStillshot();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VeonBaseCameraFragment target = this.target;
        // unbind() is single-use; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mControlsFrame = null;
        target.mButtonGallery = null;
        target.mButtonExit = null;
        target.mInfoText = null;

        // Listeners are removed so the views no longer hold the fragment.
        galleryView.setOnClickListener(null);
        galleryView = null;
        exitView.setOnClickListener(null);
        exitView = null;
        stillshotView.setOnLongClickListener(null);
        stillshotView = null;
    }
}
