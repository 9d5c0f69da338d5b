/*
 * Declares the Retrofit calls for the VEON account profile under the idm/v02 paths: creating a
 * profile from a form-encoded state, reading and replacing user info, and deleting the profile.
 * Each call returns an RxJava Observable of a Retrofit Response, so callers see the HTTP status
 * instead of an error for non-2xx replies.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.veon.sdk.onboarding.identity.model.UserInfo;
import com.jaldatro.veon.sdk.onboarding.model.response.AccountCreationResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * Retrofit API for VEON user account management.
 *
 */
public interface AccountApi {

    /**
     * Form key under which createAccount sends its state value in the url-encoded body.
     */
    String FIELD_JSON_STATE = "state";

    /**
     * This is the only call here that carries the no_token_required header.
     */
    @FormUrlEncoded
    @POST("idm/v02/profiles")
    @Headers({"veon_dynamic_url:createUserProfile", "no_token_required:no_token_required"})
    Observable<Response<AccountCreationResponse>> createAccount(@Field(FIELD_JSON_STATE) String state);

    /**
     * Sends the whole UserInfo as the request body.
     */
    @NotNull
    @PUT("idm/v02/userinfo")
    @Headers("veon_dynamic_url:updateUserInfo")
    Observable<Response<Void>> update(@Body UserInfo userInfo);

    @NotNull
    @GET("idm/v02/userinfo")
    @Headers("veon_dynamic_url:retrieveUserInfo")
    Observable<Response<UserInfo>> get();

    /**
     * Takes no argument and sends no body.
     */
    @DELETE("idm/v02/profiles")
    @Headers("veon_dynamic_url:deactivateUserProfile")
    @NotNull
    Observable<Response<Void>> delete();

}
