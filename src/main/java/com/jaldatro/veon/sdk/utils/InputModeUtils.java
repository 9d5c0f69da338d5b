/*
 * Sets the soft input mode on the window of the Activity found behind a Context, and does nothing
 * when no Activity or window is found.
 */
package com.jaldatro.veon.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.jaldatro.common.android.ActivityUtils;

public final class InputModeUtils {

    private InputModeUtils() {

    }

    /**
     * mode is passed unchanged to Window.setSoftInputMode, so it takes the
     * WindowManager.LayoutParams SOFT_INPUT_* flag values.
     */
    public static void adjustSoftInputMode(Context context, int mode) {
        Activity activity = ActivityUtils.tryToFindActivity(context);
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

}
