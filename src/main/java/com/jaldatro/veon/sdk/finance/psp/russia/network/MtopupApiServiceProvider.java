/*
 * Builds MtopupApi clients for either the production or the integration gateway. It passes the
 * caller's OkHttp interceptor and the matching base URL to the shared
 * ApiServiceProvider.createService, and it exposes only static factories.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.network;

import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import okhttp3.Interceptor;

public final class MtopupApiServiceProvider extends ApiServiceProvider {

    private static final String API_URL_PRODUCTION = "https://payapi.example/";

    private static final String API_URL_INTEGRATION = "https://payapytest.example/gate/";

    private MtopupApiServiceProvider() {}

    public static MtopupApi createProductionService(final Interceptor interceptor) {
        return ApiServiceProvider.createService(MtopupApi.class, interceptor, API_URL_PRODUCTION);
    }

    public static MtopupApi createIntegrationService(final Interceptor interceptor) {
        return ApiServiceProvider.createService(MtopupApi.class, interceptor, API_URL_INTEGRATION);
    }
}
