/*
 * Retrofit endpoints for password login and token refresh. Both POST form-encoded fields and
 * return the whole Response, so callers can read the status and headers as well as the
 * AuthenticateResponse body.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.veon.sdk.onboarding.model.response.AuthenticateResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface AuthenticationApi {

    /**
     * Form field names used by the two requests.
     */
    String JSON_GRANT_TYPE = "grant_type";
    String JSON_REFRESH_TOKEN = "refresh_token";
    String JSON_PASSWORD = "password";
    String JSON_STATE = "state";

    /**
     * The fixed headers go out unchanged with every call. The onboarding state and the password
     * are sent as form fields, and the query asks for both a token and a refresh token.
     */
    @NotNull
    @Headers({"veon_dynamic_url:passwordAuthenticate", "no_token_required:no_token_required"})
    @POST("idm/v02/authenticate?response_type=token+refresh_token")
    @FormUrlEncoded
    Observable<Response<AuthenticateResponse>> authenticate(@Field(JSON_STATE) @NotNull String state, @Field(JSON_PASSWORD) @NotNull CharSequence password);

    /**
     * Posts the grant type and the refresh token as form fields, with the same kind of fixed
     * headers.
     */
    @NotNull
    @Headers({"veon_dynamic_url:refreshToken", "no_token_required:no_token_required"})
    @POST("idm/v02/token/refresh")
    @FormUrlEncoded
    Observable<Response<AuthenticateResponse>> refreshToken(@Field(JSON_GRANT_TYPE) @NotNull CharSequence grantType, @Field(JSON_REFRESH_TOKEN) @NotNull CharSequence refreshToken);
}
