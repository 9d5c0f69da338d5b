/*
 * Declares the Retrofit call that changes a password. It sends a form-encoded PUT to
 * idm/v02/authenticate/password with the effective and new password fields, and returns an RxJava
 * Observable of the raw Response, which has no body.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import rx.Observable;

public interface ChangePasswordApi {

    String FIELD_EFFECTIVE_PASSWORD = "effective_password";
    String FIELD_NEW_PASSWORD = "new_password";

    @FormUrlEncoded
    @Headers("veon_dynamic_url:passwordSet")
    @PUT("idm/v02/authenticate/password")
    @NotNull
    Observable<Response<Void>> updatePassword(
            @Field(FIELD_EFFECTIVE_PASSWORD) @NotNull CharSequence effectivePassword,
            @Field(FIELD_NEW_PASSWORD) @NotNull CharSequence newPassword
    );

}
