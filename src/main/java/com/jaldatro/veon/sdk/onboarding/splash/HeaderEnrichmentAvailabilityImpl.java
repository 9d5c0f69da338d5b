/*
 * Decides header-enrichment availability from Android's connectivity state: only an active,
 * connected, non-roaming mobile network qualifies.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public final class HeaderEnrichmentAvailabilityImpl implements HeaderEnrichmentAvailability {

    private final ConnectivityManager mConnectivityManager;

    @Inject
    public HeaderEnrichmentAvailabilityImpl(@ApplicationContext @NotNull Context context) {
        // The application context is used so the held ConnectivityManager does not keep a
        // shorter-lived context alive; a null context fails the precondition.
        mConnectivityManager = (ConnectivityManager) Preconditions.checkNotNull(context, "context")
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean shouldDetectMsisdnWithHeaderEnrichment() {
        // Read on every call, not cached. With no active network this is null, giving false, and
        // Wi-Fi fails the mobile-type check.
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected() &&
               networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isRoaming();
    }
}
