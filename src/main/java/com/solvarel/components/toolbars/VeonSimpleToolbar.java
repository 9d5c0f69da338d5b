/*
 * Title toolbar with fixed defaults: it keeps the VeonToolbar layout and title handling but
 * replaces the shared attribute step. The shadow and background fall back to preset values, and
 * the action buttons are always a back arrow on the left and an empty drawable on the right.
 */
package com.solvarel.components.toolbars;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

public class VeonSimpleToolbar extends VeonToolbar {

    public VeonSimpleToolbar(Context context) {
        this(context, null, 0);
    }

    public VeonSimpleToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeonSimpleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VeonSimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from VeonToolbar.buildLayout while the superclass constructor is still executing. The
     * shadow defaults to on and the background to the white component colour when the attributes
     * are missing.
     */
    @Override
    protected void setupCommonElements(TypedArray a) {
        mHasShadow = a.getBoolean(com.jaldatro.veon.sdk.R.styleable.VeonToolbar_veon_has_shadow, true);
        mContentBackgroundColor = a.getColor(com.jaldatro.veon.sdk.R.styleable.VeonToolbar_background_color,
                                             ContextCompat.getColor(getContext(), com.jaldatro.veon.sdk.R.color.component_white));

        showShadow(mHasShadow);

        setActionButton(ToolbarAction.LEFT, com.jaldatro.veon.sdk.R.drawable.ic_arrow_back);
        setActionButton(ToolbarAction.RIGHT, com.jaldatro.veon.sdk.R.drawable.toolbar_drawable_empty);
    }
}
