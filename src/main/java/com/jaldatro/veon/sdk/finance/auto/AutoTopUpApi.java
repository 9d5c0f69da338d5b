/*
 * A Retrofit interface with one GET call that fetches the auto top-up summary for the given msisdn
 * query parameter, returned as an RxJava Observable of the full Response.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpSummary;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface AutoTopUpApi {

    @GET ("wallet/v02/topup/auto")
    @Headers ("veon_dynamic_url:autoTopUpInfo")
    @NotNull Observable<Response<AutoTopUpSummary>> getAutoTopUpInfo (@Query("msisdn") final String msisdn);

}
