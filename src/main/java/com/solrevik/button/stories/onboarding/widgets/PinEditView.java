/*
 * An EditText whose background is tinted with the app's blue color during construction. All three
 * constructors call init after the superclass has set up the view, so the tint applies however the
 * view is created.
 */
package com.solrevik.button.stories.onboarding.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solrevik.button.R;
import com.solrevik.button.utils.ViewHelper;

public class PinEditView extends EditText {

    public PinEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PinEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinEditView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Does nothing when the view has no background. The drawable is wrapped so DrawableCompat can
     * tint it on older platforms, and it is mutated so the tint stays on this view and does not
     * reach other views that share the drawable's state.
     */
    private void init(Context context) {
        Drawable bg = getBackground();
        if (bg != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(bg);
            DrawableCompat.setTint(
                    wrappedDrawable.mutate(), ContextCompat.getColor(context, R.color.veon_blue)
            );
            ViewHelper.setBackgroundDrawable(this, wrappedDrawable);
        }
    }
}
