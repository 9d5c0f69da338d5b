/*
 * Declares the top-up gateway's HTTP endpoints as a Retrofit interface. Each method POSTs its
 * argument as the request body to a path relative to the base URL chosen in
 * MtopupApiServiceProvider. It returns an RxJava Observable of the whole Retrofit Response, so
 * callers receive the HTTP status and error body and not only the parsed payload. Registration,
 * status queries and confirmation are separate calls that the caller sequences itself.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.network;

import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.ConfirmRegistrationRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.ConfirmRegistrationStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentIdRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterCardRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterCardResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.StoreCardAfterPaymentRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.model.GetPaymentStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.model.OneTimePaymentResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MtopupApi {

    /**
     * @param registerCardRequest - request to register new credit card
     * @return {@link RegisterCardResponse} in {@link Response} envelope.
     */

    @POST("RegisterCard") Observable<Response<RegisterCardResponse>> registerCreditCard(
            @Body RegisterCardRequest registerCardRequest);

    /**
     *
     * @param storeCardAfterPaymentRequest - request to store card after payment is complete
     * @return {@link RegisterCardResponse} in {@link Response} envelope.
     */
    @POST("RegisterCardAfterPayment") Observable<Response<RegisterCardResponse>> registerCreditCardAfterPayment(
            @Body StoreCardAfterPaymentRequest storeCardAfterPaymentRequest);

    /**
     * Starts a one-time payment. Because the result is wrapped in Response, a non-success HTTP
     * status still arrives as an emission; it does not come as an Observable error.
     */
    @POST("OneTimePayment") Observable<Response<OneTimePaymentResponse>> oneTimePayment(
            @Body PaymentRequest paymentRequest);

    /**
     * Asks for the status of an existing payment, identified through a PaymentIdRequest body.
     */
    @POST("GetPaymentStatus") Observable<Response<GetPaymentStatusResponse>> getGetPaymentStatus(
            @Body PaymentIdRequest paymentIdRequest);

    /**
     * Queries a card registration's state with the same PaymentIdRequest body type as the payment
     * status call; only the endpoint path differs.
     */
    @POST("GetCardRegistrationState") Observable<Response<RegisterStatusResponse>> getRegisterCreditCardState(
            @Body PaymentIdRequest paymentIdRequestRequest);

    /**
     * Sends a registration confirmation and returns the gateway's confirmation status, again
     * inside a Response envelope.
     */
    @POST("ConfirmRegistration") Observable<Response<ConfirmRegistrationStatusResponse>> confirmRegistration(
            @Body ConfirmRegistrationRequest confirmRegistrationRequest);

}
