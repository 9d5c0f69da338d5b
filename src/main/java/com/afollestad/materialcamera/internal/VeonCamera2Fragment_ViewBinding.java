package com.afollestad.materialcamera.internal;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.solvarel.veon.R;

/**
 * Adds the texture view binding; unbind clears it before the base bindings.
 */
public class VeonCamera2Fragment_ViewBinding extends VeonBaseCameraFragment_ViewBinding {

    private VeonCamera2Fragment target;

    @UiThread
    public VeonCamera2Fragment_ViewBinding(VeonCamera2Fragment target, View source) {
        super(target, source);

        this.target = target;

        target.mTextureView = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTextureView'",
                AutoFitTextureView.class);
    }

    @Override
    public void unbind() {
        VeonCamera2Fragment target = this.target;
        // Each binding level keeps its own target, so each enforces single use on its own.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextureView = null;

        super.unbind();
    }
}
