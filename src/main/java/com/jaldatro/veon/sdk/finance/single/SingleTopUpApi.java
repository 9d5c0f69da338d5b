/*
 * Retrofit endpoint that GETs the top-up restrictions as an Observable of the whole Response and
 * tags the call with a veon_dynamic_url header.
 */
package com.jaldatro.veon.sdk.finance.single;

import com.jaldatro.veon.sdk.finance.models.TopUpInfo;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface SingleTopUpApi {

    @GET("wallet/v02/topup/restrictions")
    @Headers("veon_dynamic_url:singleTopUpInfo")
    @NotNull
    Observable<Response<TopUpInfo>> getTopUpInfo();
}
