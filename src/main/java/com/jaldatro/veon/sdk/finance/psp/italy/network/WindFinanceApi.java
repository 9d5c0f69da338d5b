/*
 * Retrofit calls to the carrier payment host: a top-up and a card addition, each sending a hash in
 * the TOKEN header together with a request body. The paths begin with a slash, so Retrofit
 * resolves them from the host root and ignores any path in the base URL.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.network;

import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.AddCreditCardRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.ProcessTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.ProcessTransactionResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface WindFinanceApi {

    String TOKEN = "TOKEN";

    @POST("/processings/topup")
    Observable<Response<ProcessTransactionResponse>> oneTimeTransaction(@Header(TOKEN) String hash,
                                                                        @Body ProcessTransactionRequest request);

    /**
     * Because the call is wrapped in Response, an HTTP error status still arrives as an item
     * rather than as an error, and Void means no body is read.
     */
    @POST("/processings/addCreditCard")
    Observable<Response<Void>> addCreditCard(@Header(TOKEN) String hash,
                                             @Body AddCreditCardRequest request);
}
