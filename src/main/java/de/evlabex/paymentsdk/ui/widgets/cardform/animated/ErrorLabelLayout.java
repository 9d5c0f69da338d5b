/*
 * Wraps a single input field and shows an error message under it. When the first child is added,
 * its background is kept and a generated error TextView is appended after it. setError shows the
 * label with the message and tints that background in the error colour; clearError hides the label
 * and removes the tint. Both require the first child to have been added, because childBackground
 * is only set then.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorLabelLayout extends LinearLayout implements ViewGroup.OnHierarchyChangeListener {

    private Drawable childBackground;
    private TextView errorText;
    private int errorColor;

    public ErrorLabelLayout(Context context) {
        super(context);
        initLayout();
    }

    public ErrorLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ErrorLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initLayout() {
        setOnHierarchyChangeListener(this);
        setOrientation(VERTICAL);

        errorColor = Color.RED;
        createErrorText();
    }

    private void createErrorText() {
        errorText = new TextView(getContext());
        errorText.setFocusable(true);
        errorText.setFocusableInTouchMode(true);
        errorText.setId(getId());
        errorText.setTag(getId());
        errorText.setTextSize(12);
        errorText.setTextColor(errorColor);
        errorText.setPadding(dpToPx(0), 0, dpToPx(0), 0);
    }

    public void applyCustomFont(Typeface typeface) {
        errorText.setTypeface(typeface);
    }

    public void clearError() {
        errorText.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the label's space, so showing an error does not shift
        // the layout.
        errorText.setText(" ");
        childBackground.clearColorFilter();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Runs for the first child only. Adding errorText triggers this callback again with two
        // children, so the label is not added twice.
        if (getChildCount() == 1) {
            childBackground = getChildAt(0).getBackground();
            addView(errorText);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    public void setError(String message) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        childBackground.setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Takes effect on the label immediately and on the background tint at the next setError.
     */
    public void setErrorColor(int color) {
        errorColor = color;
        errorText.setTextColor(errorColor);
    }
}
