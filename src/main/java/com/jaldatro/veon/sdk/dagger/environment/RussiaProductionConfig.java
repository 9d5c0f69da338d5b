/*
 * Production implementation of EnvironmentConfig on the ru backend host. It uses the PROD payment
 * environment in place of PROD_TORONTO, but keeps the production Mtopup and Wind services and the
 * production CMS host. Every method parses a constant or builds a new instance per call, with
 * nothing stored between calls.
 */
package com.jaldatro.veon.sdk.dagger.environment;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApiServiceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApiServiceProvider;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexClientBuilder;
import de.evlabex.paymentsdk.EvlabexEnvironment;

import okhttp3.HttpUrl;

/**
 * Production on the ru host. It differs from ProductionConfig only in the backend host and the
 * Evlabex environment.
 */
public class RussiaProductionConfig implements EnvironmentConfig {

    /**
     * The two base URLs share one host and differ only in scheme. Keep them in step.
     */
    private static final String HTTPS_SERVER_BASE_URL = "https://ru.backend.example/";
    private static final String HTTP_SERVER_BASE_URL = "http://ru.backend.example/";
    /**
     * Same CMS host as ProductionConfig, so a change to one is likely needed in both.
     */
    private static final String CMS_API_URL = "http://news.cms.example/";

    @Override
    public HttpUrl provideHttpsEndpoint() {
        // HttpUrl.parse gives null for malformed input, so this stays non-null only while the
        // constant is a valid URL.
        return HttpUrl.parse(HTTPS_SERVER_BASE_URL);
    }

    @Override
    public HttpUrl provideHttpEndpoint() {
        return HttpUrl.parse(HTTP_SERVER_BASE_URL);
    }

    @Override
    public EvlabexClient providesEvlabexClient(@ApplicationContext @NonNull Context context) {
        // Only this environment shown uses the PROD value, and a new client is built each time.
        return EvlabexClientBuilder.newInstance(context, EvlabexEnvironment.PROD.getValue()).build();
    }

    @Override
    public MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor) {
        // Same production Mtopup service as ProductionConfig. The interceptor is forwarded without
        // a Preconditions check.
        return MtopupApiServiceProvider.createProductionService(credentialInterceptor);
    }

    @Override
    public WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor) {
        // Preconditions.checkNotNull, labelled "credentialInterceptor", runs before the production
        // Wind service is created from the interceptor.
        return WindFinanceApiServiceProvider.createProductionService(Preconditions.checkNotNull(credentialInterceptor, "credentialInterceptor"));
    }

    @Override
    public CertificatePinnerConfig provideCertificatePinnerConfig() {
        // A new pinning config is created on each call, identical in type to the other
        // environments.
        return new ButtonHubCertificateConfig();
    }

    @Override
    public HttpUrl provideVeonCmsApiEndpoint() {
        return HttpUrl.parse(CMS_API_URL);
    }
}
