/*
 * Retrofit definition of the dashboard request: a GET that sends the line id in the Line-Id header
 * and returns the raw response wrapped in an Observable.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard;

import com.jaldatro.veon.sdk.selfcare.dashboard.responses.DashboardResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;

public interface DashboardApi {

    @GET("opco/v02/dashboard")
    @Headers("veon_dynamic_url:subscriptionInfo")
    @NotNull
    Observable<Response<DashboardResponse>> getDashboardData(@Header("Line-Id") @NotNull String lineId);
}
