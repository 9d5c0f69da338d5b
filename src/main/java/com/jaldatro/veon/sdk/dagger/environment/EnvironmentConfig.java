/*
 * Contract for one deployment environment. A caller picks one implementation and asks it for the
 * HTTPS and HTTP backend base URLs, the CMS endpoint, the payment SDK client, both PSP API
 * services and the certificate pinning config. The nullable methods let an implementation supply
 * nothing for a service.
 */
package com.jaldatro.veon.sdk.dagger.environment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;

import de.evlabex.paymentsdk.EvlabexClient;

import okhttp3.HttpUrl;

/**
 * Per-environment endpoints and payment clients. Each implementation fixes one backend host, CMS
 * host, Evlabex environment and Mtopup/Wind service variant.
 */
public interface EnvironmentConfig {

    @NonNull
    HttpUrl provideHttpsEndpoint();

    @NonNull
    HttpUrl provideHttpEndpoint();

    /**
     * Nullable, unlike the two backend endpoints, so a caller must handle an environment without a
     * CMS API.
     */
    @Nullable
    HttpUrl provideVeonCmsApiEndpoint();

    @Nullable
    EvlabexClient providesEvlabexClient(@NonNull @ApplicationContext Context context);

    /**
     * Each implementation shown passes this interceptor straight into the Mtopup service it
     * builds.
     */
    @Nullable
    MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor);

    @Nullable
    WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor);

    @NonNull
    CertificatePinnerConfig provideCertificatePinnerConfig();
}
