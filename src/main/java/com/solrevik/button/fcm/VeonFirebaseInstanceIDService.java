/*
 * On each Firebase token refresh, this reports uninstall tracking through the analytics object
 * provided by the dependency container. It then starts RegistrationIntentService so the new token
 * is fetched and stored.
 */
package com.solrevik.button.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;

public class VeonFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        AppsFlyerAnalytics appsFlyerAnalytics = VeonDagger.getInstance().get(ApplicationComponent.class).provideAppsFlyerAnalytics();
        appsFlyerAnalytics.trackUninstalls(getApplication());
        RegistrationIntentService.startRegistrationService(this);
    }

}
