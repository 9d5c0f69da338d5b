/*
 * Declares the Retrofit calls that start a payment and poll its status; each call sends a no-cache
 * header and yields a JSON-decoded PaymentResponseWrapper.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ElasticApi {

    @Headers("Cache-Control: no-cache")
    @POST("/engine/mobile/v2/payments")
    Call<PaymentResponseWrapper> makeTransaction(@Body SimplePayment payment, @Header("Authorization") String authHeader);

    /**
     * This overload authenticates with a timestamp and signature header pair instead of an
     * Authorization header, and posts to a different path.
     */
    @Headers("Cache-Control: no-cache")
    @POST("/engine/rest/mobile/payments")
    Call<PaymentResponseWrapper> makeTransaction(@Body SimplePayment payment, @Header("request-timestamp") String requestTimestamp, @Header("request-signature") String signature);

    /**
     * Both IDs go into the path, and the leading slash makes Retrofit resolve it from the host
     * root.
     */
    @GET("/engine/mobile/v2/merchants/{merchantID}/payments/{requestID}")
    @Headers("Cache-Control: no-cache")
    Call<PaymentResponseWrapper> checkTransactionStatus(@Header("Authorization") String authHeader, @Path("merchantID") String merchantID, @Path("requestID") String requestID);
}
