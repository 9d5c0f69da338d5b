/*
 * Declares the Retrofit calls that read and update consents. One pair addresses idm/v02/consents
 * by msisdn, and the other addresses idm/v02/user/consents with an optional Line-Id header. Each
 * method returns an Observable of the raw Response, so callers can check status codes as well as
 * the body. The veon_dynamic_url header tags each call with its own name, and only getConsents
 * also carries no_token_required.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.veon.sdk.onboarding.consents.model.GetConsentsResponse;
import com.jaldatro.veon.sdk.onboarding.consents.model.UpdateConsentsRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface ConsentsApi {

    /**
     * Shared query parameter and header names, so every call uses identical keys.
     */
    String JSON_MSISDN = "msisdn";
    String HEADER_LINE_ID = "Line-Id";

    @GET("idm/v02/consents")
    @NotNull
    @Headers(value = {"veon_dynamic_url:getConsents", "no_token_required:no_token_required"})
    Observable<Response<GetConsentsResponse>> getConsents(@Query(JSON_MSISDN) @NotNull String msisdn);

    /**
     * Same path as getConsents but sent as a PUT with a request body, and it returns the same
     * response type.
     */
    @NotNull
    @Headers("veon_dynamic_url:updateConsents")
    @PUT("idm/v02/consents")
    Observable<Response<GetConsentsResponse>> confirmTermOfUse(@Body UpdateConsentsRequest updateConsentsRequest);

    /**
     * lineId may be null, and Retrofit leaves out a header whose value is null.
     */
    @GET("idm/v02/user/consents")
    @Headers("veon_dynamic_url:getConsentsForSettings")
    Observable<Response<GetConsentsResponse>> getUserConsents(@Header(HEADER_LINE_ID) @Nullable String lineId,
                                                              @Query(JSON_MSISDN) @NotNull String msisdn);

    /**
     * lineId is a CharSequence here, unlike getUserConsents, and Retrofit sends its toString
     * value.
     */
    @PUT("idm/v02/user/consents")
    @Headers("veon_dynamic_url:updateConsentsForSettings")
    Observable<Response<GetConsentsResponse>> updateUserConsents(@Header(HEADER_LINE_ID) @Nullable CharSequence lineId,
                                                                 @Body UpdateConsentsRequest updateConsentsRequest);

}
