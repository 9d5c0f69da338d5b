/*
 * Supplies string resource ids for a screen event's id, component and name.
 */
package com.jaldatro.veon.sdk.analytics;

import android.support.annotation.StringRes;

public interface ScreenEventKey {

    @StringRes
    int getScreenId();

    @StringRes
    int getScreenComponent();

    @StringRes
    int getScreenName();
}
