/*
 * Production implementation of EnvironmentConfig on the int backend host. It pairs the
 * PROD_TORONTO payment environment with the production Mtopup and Wind services. Each method
 * parses a constant or builds a new object on every call, and no state is kept, so a caller that
 * needs one shared client or service must hold on to it.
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
 * Production on the int host, with Evlabex PROD_TORONTO and the production Mtopup and Wind
 * services.
 */
public class ProductionConfig implements EnvironmentConfig {

    /**
     * Both base URLs point at one host, one over HTTPS and one over plain HTTP. Keep them in step
     * when changing the host.
     */
    private static final String HTTPS_SERVER_BASE_URL = "https://int.backend.example/";
    private static final String HTTP_SERVER_BASE_URL = "http://int.backend.example/";
    /**
     * This CMS host is shared with RussiaProductionConfig, while the staging and UAT configs use a
     * different one.
     */
    private static final String CMS_API_URL = "http://news.cms.example/";

    @Override
    public HttpUrl provideHttpsEndpoint() {
        // HttpUrl.parse yields null for a malformed string, so a bad edit to the constant surfaces
        // only when this is called.
        return HttpUrl.parse(HTTPS_SERVER_BASE_URL);
    }

    @Override
    public HttpUrl provideHttpEndpoint() {
        return HttpUrl.parse(HTTP_SERVER_BASE_URL);
    }

    @Override
    public EvlabexClient providesEvlabexClient(@ApplicationContext @NonNull Context context) {
        // A new client is built on each call with the application context and the PROD_TORONTO
        // environment value.
        return EvlabexClientBuilder.newInstance(
                context,
                EvlabexEnvironment.PROD_TORONTO.getValue()).build();
    }

    @Override
    public MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor) {
        // Passes the interceptor through unchanged, with no Preconditions check, unlike the Wind
        // method.
        return MtopupApiServiceProvider.createProductionService(credentialInterceptor);
    }

    @Override
    public WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor) {
        // Preconditions.checkNotNull, labelled "credentialInterceptor", runs on the interceptor
        // before the production Wind service is created.
        return WindFinanceApiServiceProvider.createProductionService(Preconditions.checkNotNull(credentialInterceptor, "credentialInterceptor"));
    }

    @Override
    public CertificatePinnerConfig provideCertificatePinnerConfig() {
        return new ButtonHubCertificateConfig();
    }

    @Override
    public HttpUrl provideVeonCmsApiEndpoint() {
        // Parses the constant on each call instead of caching the result, so callers get a fresh
        // HttpUrl every time.
        return HttpUrl.parse(CMS_API_URL);
    }
}
