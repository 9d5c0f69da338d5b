/*
 * Declares the Retrofit GET for the top-up history. It sends the given line id in the Line-Id
 * header and emits the whole HTTP response, not just its body, through an RxJava Observable.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.veon.sdk.finance.history.models.TopUpHistoryResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;

public interface TopUpHistoryApi {
    @GET("opco/v02/topup-history")
    @Headers("veon_dynamic_url:topUpHistory")
    Observable<Response<TopUpHistoryResponse>> performGetTopUpHistoryList(@Header("Line-Id") @NotNull String linkId);
}
