/*
 * Builds clients for the carrier payment API against one of three fixed hosts. The class has only
 * static factory methods and a private constructor. Each method hands the caller's interceptor and
 * its host to the inherited createService, so the methods differ only in the host.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.network;

import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import okhttp3.Interceptor;

public final class WindFinanceApiServiceProvider extends ApiServiceProvider {

    private static final String API_URL_PRODUCTION = "https://app.operator.example/";
    private static final String API_URL_INTEGRATION = "https://stg-app.operator.example/";
    private static final String API_URL_STAGING = "https://uat-app.operator.example/";

    private WindFinanceApiServiceProvider() {

    }

    public static WindFinanceApi createProductionService(Interceptor interceptor) {
        return createService(WindFinanceApi.class, interceptor, API_URL_PRODUCTION);
    }

    public static WindFinanceApi createUatService(Interceptor interceptor) {
        return createService(WindFinanceApi.class, interceptor, API_URL_INTEGRATION);
    }

    public static WindFinanceApi createStagingService(Interceptor interceptor) {
        return createService(WindFinanceApi.class, interceptor, API_URL_STAGING);
    }
}
