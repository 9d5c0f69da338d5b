/*
 * Retrofit declaration of the request that fetches VeonOut data for one line, whose id is sent in
 * the Line-Id header.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;

public interface VeonOutApi {

    @NotNull
    @GET("opco/v02/veonOut")
    @Headers("veon_dynamic_url:subscriptionInfo")
    Observable<Response<VeonOutModel>> getDashboardData(@NotNull @Header("Line-Id") final String lineId);
}
