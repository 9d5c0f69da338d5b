/*
 * Implements all three AppsFlyerAnalytics methods as empty bodies. Callers holding this instance
 * make no AppsFlyer or Firebase calls and get no tracking.
 */
package com.jaldatro.veon.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public final class NoOpAppsFlyerAnalytics implements AppsFlyerAnalytics {
    @Override
    public void init(@NonNull Context applicationContext) {
        // no-op
    }

    @Override
    public void trackUninstalls(@NonNull Application application) {
        // no-op
    }

    @Override
    public void trackDeepLinks(@NonNull Activity activity) {
        // no-op
    }
}
