/*
 * Adds its own single-line, end-ellipsized title TextView. While centering is on, each layout
 * shifts that view so its middle lines up with the middle of the screen. init reads the title text
 * appearance from the Toolbar attributes, falls back to a default style, and applies any title
 * stored before the view existed. setTitle and setTitleCentered request a layout so the shift is
 * recomputed.
 */
package com.solrevik.button.stories.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solrevik.button.utils.DeviceUtils;

public class CenteredTitleToolbar extends Toolbar {

    private int titleTextAppearance = -1;
    private boolean centerTitle = true;
    private TextView titleTextView;
    private Context appContext;
    /**
     * Has no initializer, so a title stored by setTitle during the superclass constructor, before
     * init runs, is still here when init reads it.
     */
    private CharSequence pendingTitle;

    public CenteredTitleToolbar(Context context) {
        super(context);
        init(null);
    }

    public CenteredTitleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CenteredTitleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        appContext = getContext();
        TintTypedArray titleTextAppearanceAttr = TintTypedArray.obtainStyledAttributes(
                appContext, attrs, android.support.v7.appcompat.R.styleable.Toolbar,
                0, 0
        );
        // index 12 is the toolbar's title text appearance; -1 when not set
        titleTextAppearance = titleTextAppearanceAttr.getResourceId(
                12,
                -1
        );
        titleTextAppearanceAttr.recycle();

        titleTextView = new TextView(appContext);
        titleTextView.setText(pendingTitle);
        titleTextView.setTextAppearance(
                appContext,
                titleTextAppearance == -1 ? com.solrevik.button.R.style.ButtonToolbarTitle : titleTextAppearance
        );
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setMaxLines(1);
        addView(titleTextView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(centerTitle) {
            int[] imageLocation = new int[2];
            titleTextView.getLocationOnScreen(imageLocation);
            // The screen position includes the current translation, so the correction is added to
            // it. E.g. a title at x 100, 200 wide, on a 1080 screen: 100 + (-100 + 540 - 100) =
            // 440, so its middle sits at 540.
            titleTextView.setTranslationX(titleTextView.getTranslationX() +
                    (-imageLocation[0] + DeviceUtils.getScreenWidth(appContext) / 2 -
                            titleTextView.getWidth() / 2));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleTextView == null) {
            pendingTitle = title;
            return;
        }
        titleTextView.setText(title);
        requestLayout();
    }

    @Override
    public void setTitle(int titleRes) {
        titleTextView.setText(titleRes);
        requestLayout();
    }

    public void setTitleCentered(boolean centered) {
        centerTitle = centered;
        // Clears the centering shift at once, because onLayout leaves the translation alone while
        // centering is off.
        if (!centered) {
            titleTextView.setTranslationX(0);
        }
        requestLayout();
    }

}
