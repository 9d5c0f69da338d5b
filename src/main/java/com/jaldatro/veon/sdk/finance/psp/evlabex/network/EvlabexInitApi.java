/*
 * Retrofit interface for the two backend calls made before an Evlabex transaction; both POST a
 * JSON body and return the signed payment metadata inside the raw Retrofit Response, so callers
 * see the HTTP status as well as the body.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex.network;

import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNotice;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNoticeResponse;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.model.SingleTransactionRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface EvlabexInitApi {

    @Headers("veon_dynamic_url:initiatePaymentMeansAddition")
    @POST("wallet/v02/payment-means")
    Observable<Response<PaymentMeanNoticeResponse>> postPaymentMeans(
            @Body PaymentMeanNotice paymentMeanNotice);
    
    /**
     * Reuses the metadata response type for a single top-up payment.
     */
    @Headers("veon_dynamic_url:createTopUp")
    @POST("wallet/v02/topup")
    Observable<Response<PaymentMeanNoticeResponse>> createSinglePayment(
            @Body SingleTransactionRequest paymentMeanNotice);
}
