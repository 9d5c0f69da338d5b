/*
 * Retrofit declarations for the wallet top-up endpoints, which create a recurring top-up, create a
 * single top-up, and delete a recurring top-up by id, each returning the raw Response inside an Rx
 * Observable.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.veon.sdk.finance.transactions.models.PostAutoTopUpRequest;
import com.jaldatro.veon.sdk.finance.transactions.models.PostSingleTopUpRequest;
import com.jaldatro.veon.sdk.finance.transactions.models.PostSingleTopUpResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface TransactionApi {
    /**
     * Each call sends the header value of its own operation.
     */
    @Headers({
            "veon_dynamic_url:createAutoTopUpInfo"
    })
    @POST("wallet/v02/topup/auto")
    Observable<Response<Void>> createRecurringTransaction(@Body PostAutoTopUpRequest postAutoTopUpRequest);

    /**
     * Wrapping the result in Response exposes the HTTP status without an error for non-2xx codes,
     * so callers decide how failures are treated.
     */
    @Headers({
            "veon_dynamic_url:createTopUp"
    })
    @POST("wallet/v02/topup")
    Observable<Response<PostSingleTopUpResponse>> createSingleTransaction(@Body PostSingleTopUpRequest postTopUpRequest);

    /**
     * Retrofit URL-encodes the id before placing it in the path segment.
     */
    @Headers({
            "veon_dynamic_url:deleteAutoTopUpInfo"
    })
    @DELETE("wallet/v02/topup/auto/{id}")
    Observable<Response<Void>> deleteRecurringTransaction(@Path("id") String recurringTransactionId);
}
