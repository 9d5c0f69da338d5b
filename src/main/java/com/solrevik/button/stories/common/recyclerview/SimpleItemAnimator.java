/*
 * Item animator that uses a shorter duration for add and remove animations than the default.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.support.v7.widget.DefaultItemAnimator;

public class SimpleItemAnimator extends DefaultItemAnimator {

    /**
     * Duration in milliseconds, given to both the add and remove animations in the constructor.
     */
    private static final int DEFAULT_DURATION = 150;

    public SimpleItemAnimator() {
        setAddDuration(DEFAULT_DURATION);
        setRemoveDuration(DEFAULT_DURATION);
    }
}
