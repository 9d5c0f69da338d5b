/*
 * Declares the Retrofit GET for the usage summary. The line id travels in a header and the date
 * range as query parameters, and the reply comes wrapped in a Response inside an RxJava 1
 * Observable.
 */
package com.solvarel.selfcare.usage.summary;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface UsageSummaryApi {

    @GET("opco/v02/usage-history/summary")
    @NotNull
    @Headers("veon_dynamic_url:subscriptionInfo")
    Observable<Response<UsageSummary>> getUsageSummary(
            @NotNull @Header("Line-Id") String lineId,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate);
}
