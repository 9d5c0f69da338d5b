package ru.brivarix.feed_sdk.presentation.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * Shows one of its children at a time, chosen by the child's id: the progress, the content or an
 * error view of a screen.
 */
public class Switcher extends ViewAnimator {

    public Switcher(Context context) {
        super(context);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the direct child with id childId. An id that is no child's leaves the display as it
     * is.
     */
    public void setDisplayedChildId(@IdRes int childId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == childId) {
                if (getDisplayedChild() != i) {
                    setDisplayedChild(i);
                }
                return;
            }
        }
    }
}
