/*
 * Declares the Retrofit call that fetches usage details for one line and period, wrapped in
 * Response so callers see the HTTP status as well as the body.
 */
package com.solvarel.selfcare.usage.details;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface UsageDetailsApi {
    @NotNull
    @GET("opco/v02/usage-history/details")
    @Headers("veon_dynamic_url:subscriptionInfo")
    Observable<Response<UsageDetails>> getUsageDetails(
            @NotNull @Header("Line-Id") String lineId,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("usageId") String summaryId);
}
