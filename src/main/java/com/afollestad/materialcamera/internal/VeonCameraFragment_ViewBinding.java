package com.afollestad.materialcamera.internal;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.solvarel.veon.R;

/**
 * Adds the preview frame and forwards touches on the texture view to onTouchPreviewTexture.
 */
public class VeonCameraFragment_ViewBinding extends VeonBaseCameraFragment_ViewBinding {

    private VeonCameraFragment target;

    private View textureView;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public VeonCameraFragment_ViewBinding(final VeonCameraFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mPreviewFrame = Utils.findRequiredViewAsType(source, R.id.rootFrame, "field 'mPreviewFrame'",
                RelativeLayout.class);

        View view = Utils.findRequiredView(source, R.id.texture, "method 'onTouchPreviewTexture'");
        textureView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // The fragment's return value decides whether the touch is consumed.
                return target.onTouchPreviewTexture(p1);
            }
        });
    }

    @Override
    public void unbind() {
        VeonCameraFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewFrame = null;

        // The touch listener is removed first, then the base class clears the shared bindings.
        textureView.setOnTouchListener(null);
        textureView = null;

        super.unbind();
    }
}
