/*
 * Staging implementation of EnvironmentConfig. Each call parses a fixed constant or builds a new
 * object, and nothing is cached, so repeated calls return distinct HttpUrl, client and service
 * instances. It pairs the staging Wind service with the Mtopup integration service, and it uses
 * the same CMS host as UatConfig.
 */
package com.jaldatro.veon.sdk.dagger.environment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
 * Staging backend paired with Evlabex TEST and the Mtopup integration service.
 */
public class ItalyStagingConfig implements EnvironmentConfig {

    /**
     * The HTTPS and HTTP base URLs name one host and differ only in scheme. Change both together,
     * or the two endpoints will point at different servers.
     */
    private static final String HTTPS_SERVER_BASE_URL = "https://staging.backend.example/";
    private static final String HTTP_SERVER_BASE_URL = "http://staging.backend.example/";
    private static final String CMS_API_URL = "http://prews.cms.example/";

    @NonNull
    @Override
    public HttpUrl provideHttpsEndpoint() {
        // HttpUrl.parse returns null for a malformed string, so the @NonNull promise holds only
        // while the constant stays a valid http or https URL.
        return HttpUrl.parse(HTTPS_SERVER_BASE_URL);
    }

    @NonNull
    @Override
    public HttpUrl provideHttpEndpoint() {
        return HttpUrl.parse(HTTP_SERVER_BASE_URL);
    }

    @Override
    public EvlabexClient providesEvlabexClient(@ApplicationContext @NonNull Context context) {
        // Builds a new client on every call, bound to the given application context and the TEST
        // environment value.
        return EvlabexClientBuilder.newInstance(context, EvlabexEnvironment.TEST.getValue()).build();
    }

    @Override
    public MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor) {
        // Unlike the Wind method below, this passes the interceptor on without running it through
        // Preconditions.checkNotNull first.
        return MtopupApiServiceProvider.createIntegrationService(credentialInterceptor);
    }

    @Nullable
    @Override
    public WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor) {
        // The interceptor goes through Preconditions.checkNotNull, labelled
        // "credentialInterceptor", before the staging Wind service is built from it.
        return WindFinanceApiServiceProvider.createStagingService(Preconditions.checkNotNull(credentialInterceptor, "credentialInterceptor"));
    }

    @NonNull
    @Override
    public CertificatePinnerConfig provideCertificatePinnerConfig() {
        // Each environment shown returns a new ButtonHubCertificateConfig, so pinning is the same
        // in all of them.
        return new ButtonHubCertificateConfig();
    }

    @Nullable
    @Override
    public HttpUrl provideVeonCmsApiEndpoint() {
        // Although marked @Nullable, this returns the parse of a fixed constant, which is non-null
        // while that constant is a valid URL.
        return HttpUrl.parse(CMS_API_URL);
    }
}
