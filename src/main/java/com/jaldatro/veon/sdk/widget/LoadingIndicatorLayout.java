/*
 * Full-size overlay that shows a white spinning progress indicator over a background colour and
 * blocks touches to the views beneath it.
 */
package com.jaldatro.veon.sdk.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;

/**
 * Widget that handles progress indicator
 */
public class LoadingIndicatorLayout extends FrameLayout {

    /**
     * Set by LoadingIndicatorLayout_ViewBinding; it stays null in the layout editor, where
     * buildLayout binds nothing.
     */
    @BindView(R2.id.widget_progress_indicator)
    ProgressBar mWidgetProgressIndicator;

    public LoadingIndicatorLayout(@NonNull final Context context) {
        super(context);

        buildLayout();
    }

    public LoadingIndicatorLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public LoadingIndicatorLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    private void buildLayout() {
        // The layout editor skips inflation and tinting so the view can still be previewed.
        if (!isInEditMode()) {
            ViewLayoutBinder.bind(R.layout.widget_loading_indicator, this);

            setBackgroundResource(R.color.veon_progress_background_transparent);
            // Because the overlay is clickable, it consumes taps, so the views beneath cannot be
            // used while it shows.
            setClickable(true);

            final int indicatorColor = ContextCompat.getColor(getContext(), R.color.veon_white);
            // SRC_IN tints the spinner's drawable fully white while keeping its shape.
            mWidgetProgressIndicator.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
