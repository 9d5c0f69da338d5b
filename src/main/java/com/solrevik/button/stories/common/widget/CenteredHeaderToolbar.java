/*
 * Shows a title and a subtitle stacked in a header that is centered on the screen. init builds a
 * RelativeLayout holding two single-line, end-ellipsized TextViews, styled from the Toolbar
 * attributes or from default styles, with the subtitle placed below the title. Each onLayout
 * shifts the header so its middle sits at the middle of the screen, then centers each text inside
 * it. The setTitle and setSubtitle overrides write to these views and request a layout, so
 * centering is recomputed for the new text width.
 */
package com.solrevik.button.stories.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevik.button.utils.DeviceUtils;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.ViewHelper;

public class CenteredHeaderToolbar extends Toolbar {


    /**
     * Indices into the appcompat Toolbar styleable, passed to getResourceId to read the title and
     * subtitle text appearances.
     */
    private static final int TOOLBAR_TITLE_TEXT_APPEARANCE = 12;
    private static final int TOOLBAR_SUBTITLE_TEXT_APPEARANCE = 13;

    private Context context;
    private RelativeLayout headerLayout;
    private TextView titleTextView;
    private TextView subtitleTextView;

    /**
     * Scratch buffer for getLocationOnScreen, shared by every instance; it is filled and read
     * within a single onLayout call.
     */
    private static final int[] tempLocation = new int[2];

    public CenteredHeaderToolbar(Context context) {
        super(context);
        init(null);
    }

    public CenteredHeaderToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CenteredHeaderToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        context = getContext();

        headerLayout = new RelativeLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);
        addView(headerLayout);

        // Read once and recycled only after both text views have taken their styles and texts; it
        // must not be used after recycle.
        TintTypedArray attrsArray = TintTypedArray.obtainStyledAttributes(context, attributeSet, android.support.v7.appcompat.R.styleable.Toolbar, 0, 0);

        titleTextView = createToolbarTextView(attrsArray, TOOLBAR_TITLE_TEXT_APPEARANCE, com.solrevik.button.R.style.ButtonToolbarTitle);
        titleTextView.setId(ViewHelper.generateId());
        headerLayout.addView(titleTextView);

        subtitleTextView = createToolbarTextView(attrsArray, TOOLBAR_SUBTITLE_TEXT_APPEARANCE, com.solrevik.button.R.style.ButtonToolbarSubTitle);
        titleTextView.setText(attrsArray.getText(android.support.v7.appcompat.R.styleable.Toolbar_title));
        subtitleTextView.setText(attrsArray.getText(android.support.v7.appcompat.R.styleable.Toolbar_subtitle));
        attrsArray.recycle();
        // createToolbarTextView gave the view RelativeLayout params, so this cast holds; the
        // subtitle is anchored below the title's generated id.
        RelativeLayout.LayoutParams subtitleLayoutParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
        subtitleLayoutParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
        subtitleTextView.setLayoutParams(subtitleLayoutParams);
        headerLayout.addView(subtitleTextView);
    }

    private TextView createToolbarTextView(TintTypedArray attrsArray, int toolbarTextId, int defaultStyle) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        // 0 means the attribute is unset, in which case defaultStyle is used.
        int titleTextApperance = attrsArray.getResourceId(toolbarTextId, 0);
        textView.setTextAppearance(context, titleTextApperance != 0 ? titleTextApperance : defaultStyle);
        textView.setTypeface(TypefaceHelper.getRegularTypeface(context));
        RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(titleTextViewParams);
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = headerLayout.getMeasuredWidth();

        headerLayout.getLocationOnScreen(tempLocation);
        // The screen position already includes the current translation, so the correction is added
        // to it. E.g. header at x 200, width 300, screen 1080: adds -200 + 540 - 150 = 190, moving
        // its left to 390 so its middle sits at 540.
        headerLayout.setTranslationX(
                headerLayout.getTranslationX() +
                        (-tempLocation[0] + DeviceUtils.getScreenWidth(context) / 2 - width / 2));

        // Centers each text within the header: a header width of 300 and a 200-wide title give an
        // offset of 50.
        titleTextView.setTranslationX((width - titleTextView.getMeasuredWidth()) / 2);
        subtitleTextView.setTranslationX((width - subtitleTextView.getMeasuredWidth()) / 2);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleTextView.setText(resId);
        requestLayout();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A title set before init has created the view, for example during the superclass
        // constructor, is dropped here; init reads the title attribute itself.
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(title);
        requestLayout();
    }

    @Override
    public void setSubtitle(@StringRes int resId) {
        subtitleTextView.setText(resId);
        requestLayout();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (subtitleTextView == null) {
            return;
        }
        subtitleTextView.setText(subtitle);
        requestLayout();
    }

}
