/*
 * Retrofit declarations for the wallet payment means endpoints: list all, read one, mark one as
 * default with PUT, and delete one. Each call returns an Observable of Retrofit's Response, so a
 * non-2xx reply arrives as a value carrying its status, not as an error.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

@SuppressWarnings("unused")
public interface PaymentMeansApi {

    String PAYMENT_MEAN_ID = "paymentMeanId";

    @Headers("veon_dynamic_url:availablePaymentMeans")
    @GET("wallet/v02/payment-means")
    Observable<Response<List<PaymentMean>>> getPaymentMeans();

    @Headers("veon_dynamic_url:retreiveSinglePaymentMeans")
    @GET("wallet/v02/payment-means/{" + PAYMENT_MEAN_ID + "}")
    Observable<Response<PaymentMean>> getPaymentMean(@Path(PAYMENT_MEAN_ID) String paymentMeanId);

    @Headers("veon_dynamic_url:markAsDefaultPaymentMeans")
    @PUT("wallet/v02/payment-means/{" + PAYMENT_MEAN_ID + "}")
    Observable<Response<Void>> setActivePaymentMean(@Path(PAYMENT_MEAN_ID) String paymentMeanId);

    @Headers("veon_dynamic_url:deletePaymentMeans")
    @DELETE("wallet/v02/payment-means/{" + PAYMENT_MEAN_ID + "}")
    Observable<Response<Void>> deletePaymentMean(@Path(PAYMENT_MEAN_ID) String paymentMeanId);

}
