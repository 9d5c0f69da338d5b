/*
 * Shows the title in a single SDK TextView added to the Toolbar as a centred child, and overrides
 * the title setter, getter and colour so Toolbar's own title view is never made. A title set
 * before init is kept in pendingTitle and applied once the view exists.
 */
package ru.brivarix.feed_sdk.presentation.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Toolbar whose title is centred over the whole bar, whatever the navigation and menu take.
 */
public class CenteredToolbarWithoutSubtitle extends Toolbar {

    private android.widget.TextView titleView;
    /**
     * Holds a title given before init, such as one set while the Toolbar constructor runs; it has
     * no initializer, so it keeps that value until init reads it.
     */
    private CharSequence pendingTitle;

    public CenteredToolbarWithoutSubtitle(Context context) {
        super(context);
        init(context);
    }

    public CenteredToolbarWithoutSubtitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenteredToolbarWithoutSubtitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        titleView = new TextView(context);
        // One line with an end ellipsis, so a long title stays on a single line and is cut at its
        // end.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextAppearance(context, android.support.v7.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView.setText(pendingTitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            pendingTitle = title;
        }
    }

    @Override
    public CharSequence getTitle() {
        return titleView != null ? titleView.getText() : null;
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
