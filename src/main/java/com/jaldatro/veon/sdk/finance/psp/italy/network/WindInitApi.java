/*
 * Retrofit calls to the wallet service that open and update top-up transactions and announce a new
 * payment means. The paths are relative, so they are appended to the base URL's path. Each method
 * carries a fixed veon_dynamic_url header naming an endpoint key: the four top-up calls share one
 * key and the payment-means call uses another. The two POST calls share a path and differ only in
 * body and response type, as do the two PATCH calls, which target one transaction through the
 * transactionId path segment.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.network;

import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.PaymentMeanNotice;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.PaymentMeanNoticeResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PayPalTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PayPalTransactionResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PaypalUpdateStatusRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.SingleTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.SingleTransactionResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.UpdateStatusRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.UpdateStatusResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface WindInitApi {

    @Headers("veon_dynamic_url:createTopUp")
    @POST("wallet/v02/topup")
    Observable<Response<SingleTransactionResponse>> createSinglePayment(@Body SingleTransactionRequest request);

    @Headers("veon_dynamic_url:createTopUp")
    @POST("wallet/v02/topup")
    Observable<Response<PayPalTransactionResponse>> createPayPalPayment(
            @Body PayPalTransactionRequest request);

    /**
     * Retrofit URL-encodes transactionId before placing it in the path, so callers pass the raw
     * id.
     */
    @Headers("veon_dynamic_url:createTopUp")
    @PATCH("wallet/v02/topup/transactions/{transactionId}")
    Observable<Response<UpdateStatusResponse>> getPayPalTransactionStatus(@Path("transactionId") String transactionId,
                                                          @Body PaypalUpdateStatusRequest paypalUpdateStatusRequest);

    @Headers("veon_dynamic_url:createTopUp")
    @PATCH("wallet/v02/topup/transactions/{transactionId}")
    Observable<Response<UpdateStatusResponse>> updateTransactionStatus(@Path("transactionId") String transactionId,
                                                                       @Body UpdateStatusRequest updateStatusRequest);

    @Headers("veon_dynamic_url:initiatePaymentMeansAddition")
    @POST("wallet/v02/payment-means")
    Observable<Response<PaymentMeanNoticeResponse>> postPaymentMeans(@Body PaymentMeanNotice paymentMeanNotice);
}
