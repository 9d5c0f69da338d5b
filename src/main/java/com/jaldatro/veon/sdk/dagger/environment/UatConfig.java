/*
 * UAT implementation of EnvironmentConfig on the int-uat backend host. It combines the
 * TEST_TORONTO payment environment, the Mtopup integration service and the UAT Wind service, and
 * it shares its CMS host with ItalyStagingConfig. No state is held, so each method returns a newly
 * parsed URL or a newly built object on every call.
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
 * UAT backend on the int-uat host, with Evlabex TEST_TORONTO and the Mtopup integration service.
 */
public class UatConfig implements EnvironmentConfig {

    /**
     * HTTPS and HTTP base URLs name one host and differ only in scheme. Both must change together.
     */
    private static final String HTTPS_SERVER_BASE_URL = "https://int-uat.backend.example/";
    private static final String HTTP_SERVER_BASE_URL = "http://int-uat.backend.example/";
    /**
     * Same CMS host as ItalyStagingConfig, which differs from the one the production configs use.
     */
    private static final String CMS_API_URL = "http://prews.cms.example/";

    @Override
    public HttpUrl provideHttpsEndpoint() {
        // HttpUrl.parse returns null on a malformed string, so keep the constant a valid http or
        // https URL.
        return HttpUrl.parse(HTTPS_SERVER_BASE_URL);
    }

    @Override
    public HttpUrl provideHttpEndpoint() {
        return HttpUrl.parse(HTTP_SERVER_BASE_URL);
    }

    @Override
    public EvlabexClient providesEvlabexClient(@ApplicationContext @NonNull Context context) {
        // Builds a fresh client per call, bound to the application context and the TEST_TORONTO
        // environment value.
        return EvlabexClientBuilder.newInstance(
                context,
                EvlabexEnvironment.TEST_TORONTO.getValue()).build();
    }

    @Override
    public MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor) {
        // Uses the same Mtopup integration service as staging, forwarding the interceptor without
        // a Preconditions check.
        return MtopupApiServiceProvider.createIntegrationService(credentialInterceptor);
    }

    @Override
    public WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor) {
        // The interceptor is passed through Preconditions.checkNotNull, labelled
        // "credentialInterceptor", before the UAT Wind service is created.
        return WindFinanceApiServiceProvider.createUatService(Preconditions.checkNotNull(credentialInterceptor, "credentialInterceptor"));
    }

    @Override
    public CertificatePinnerConfig provideCertificatePinnerConfig() {
        // Returns a new ButtonHubCertificateConfig, the same pinning type every environment shown
        // uses.
        return new ButtonHubCertificateConfig();
    }

    @Override
    public HttpUrl provideVeonCmsApiEndpoint() {
        // Parsed anew on each call; nothing is cached between calls.
        return HttpUrl.parse(CMS_API_URL);
    }
}
