/*
 * Retrofit definitions of two form-encoded POST calls to the password authentication endpoints.
 * One sets a password for a given state value; the other asks for a reset for a state value. Each
 * emits the raw Retrofit Response wrapping a typed body.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.onboarding.model.response.ResetPasswordResponse;
import com.jaldatro.veon.sdk.onboarding.model.response.SetupPasswordResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface PasswordApi
{
    String FIELD_STATE = "state";
    String FIELD_PASSWORD = "password";

    @POST("idm/v02/authenticate/password")
    @NotNull
    @FormUrlEncoded
    @Headers({"veon_dynamic_url:passwordSet", "no_token_required:no_token_required"})
    Observable<Response<SetupPasswordResponse>> setPassword(@Field(FIELD_STATE) @NotNull String state, @Field(FIELD_PASSWORD) @NotNull CharSequence password);

    @POST("idm/v02/authenticate/password/reset")
    @NotNull
    @Headers({"veon_dynamic_url:passwordSet", "no_token_required:no_token_required"})
    @FormUrlEncoded
    Observable<Response<ResetPasswordResponse>> resetPassword(@Field(FIELD_STATE) @NotNull CharSequence state);
}
