/*
 * Centres a title and subtitle by adding a vertical LinearLayout of two SDK TextViews as a centred
 * child of the Toolbar, then routing the title and subtitle setters, getters and colours to those
 * views. Text set before init has built them is held in the pending fields and applied at the end
 * of init.
 */
package ru.brivarix.feed_sdk.presentation.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Toolbar whose title and subtitle are centred over the whole bar, one under the other. An empty
 * subtitle takes no space.
 */
public class CenteredToolbar extends Toolbar {

    /**
     * Null until init, which runs only after the Toolbar constructor returns, so each method
     * checks it.
     */
    private android.widget.TextView titleView;
    private android.widget.TextView subtitleView;
    /**
     * These have no initializers, so a value stored while the superclass constructor runs is not
     * reset before init reads it.
     */
    private CharSequence pendingTitle;
    private CharSequence pendingSubtitle;

    public CenteredToolbar(Context context) {
        super(context);
        init(context);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenteredToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextAppearance(context, android.support.v7.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        titles.addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTextAppearance(context, android.support.v7.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle);
        // Hidden from the start so a title with no subtitle is centred vertically.
        subtitleView.setVisibility(View.GONE);
        titles.addView(subtitleView);

        addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setTitle(pendingTitle);
        setSubtitle(pendingSubtitle);
    }

    /**
     * super is not called, so Toolbar never creates its own start-aligned title view next to the
     * centred one.
     */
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
        // Before init this is null even if a pending title is held.
        return titleView != null ? titleView.getText() : null;
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
            // Empty or null text makes it GONE, leaving the title alone in the centre; any other
            // text shows it under the title.
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        } else {
            pendingSubtitle = subtitle;
        }
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitleView != null ? subtitleView.getText() : null;
    }

    @Override
    public void setSubtitleTextColor(@ColorInt int color) {
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
    }
}
