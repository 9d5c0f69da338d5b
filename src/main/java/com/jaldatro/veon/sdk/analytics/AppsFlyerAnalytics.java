/*
 * Contract for three AppsFlyer steps: setup with the application context, uninstall-token upload
 * and deep-link reporting.
 */
package com.jaldatro.veon.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public interface AppsFlyerAnalytics {

    void init(@NonNull Context applicationContext);

    void trackUninstalls(@NonNull Application application);

    void trackDeepLinks(@NonNull Activity activity);
}
