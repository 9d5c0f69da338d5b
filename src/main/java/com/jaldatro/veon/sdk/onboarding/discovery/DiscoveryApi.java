/*
 * Retrofit interface for discovery requests. Two GETs on the same path return a Strategy, one
 * keyed by the msisdn query parameter and one by the token parameter. A third GET returns
 * endpoints for an msisdn. Every call adds fixed request headers in name:value form and emits the
 * Response wrapper through an Observable.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.model.response.EndpointsResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface DiscoveryApi {

    String QUERY_MSISDN = "msisdn";
    String QUERY_TOKEN = "token";

    @Headers({
            "veon_dynamic_url:onboardingState",
            "no_token_required:no_token_required"
    })
    @GET("idm/v02/onboarding")
    Observable<Response<Strategy>> getOnboardingStateWithMsisdn(
            @NotNull @Query(QUERY_MSISDN) String msisdn
    );

    @Headers({
            "veon_dynamic_url:onboardingState",
            "no_token_required:no_token_required"
    })
    @GET("idm/v02/onboarding")
    Observable<Response<Strategy>> getOnboardingStateWithToken(
            @NotNull @Query(QUERY_TOKEN) String token
    );

    @Headers({
            "no_token_required:no_token_required"
    })
    @GET("wayf/idm/v02/services")
    Observable<Response<EndpointsResponse>> getEndpoints(@NotNull @Query(QUERY_MSISDN) String msisdn);


}
