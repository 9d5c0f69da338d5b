/*
 * Wires AppsFlyer uninstall tracking to the app's Firebase messaging setup and forwards deep-link
 * data. init enables tracking with the gcm_defaultSenderId string resource, trackUninstalls hands
 * the Firebase instance-ID token to AppsFlyer, and trackDeepLinks passes an activity on. All state
 * lives in the AppsFlyerLib singleton.
 */
package com.jaldatro.veon.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvarel.veon.R;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class AppsFlyerAnalyticsImpl implements AppsFlyerAnalytics {

    @Override
    public void init(@NonNull Context applicationContext) {
        checkNotNull(applicationContext, "context");

        String senderId = applicationContext.getString(R.string.gcm_defaultSenderId);
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
    }

    @Override
    public void trackUninstalls(@NonNull Application application) {
        checkNotNull(application, "application");

        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // When getInstance() yields null, no token is sent and the call returns without error.
        if (instance != null) {
            String token = instance.getToken();
            AppsFlyerLib.getInstance().updateServerUninstallToken(application, token);
        }
    }

    @Override
    public void trackDeepLinks(@NonNull Activity activity) {
        checkNotNull(activity, "activity");

        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }
}
