/*
 * Declares the two form-encoded POST calls used for device verification: challenge sends only a
 * state field, and proof sends that state field together with a proof field. Both return the bare
 * Retrofit Response with a Void body, so callers can only judge the result by HTTP status, and
 * both carry the same fixed header pair.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface VerificationApi {

    String JSON_STATE = "state";
    String JSON_PROOF = "proof";

    @FormUrlEncoded
    @Headers({"veon_dynamic_url:deviceVerificationChallenge", "no_token_required:no_token_required"})
    @POST("idm/v02/device/verification/challenge")
    @NotNull
    Observable<Response<Void>> challenge(@Field(JSON_STATE) @NotNull String state);

    @FormUrlEncoded
    @Headers({"veon_dynamic_url:deviceVerificationProof", "no_token_required:no_token_required"})
    @POST("idm/v02/device/verification/proof")
    @NotNull
    Observable<Response<Void>> proof(@Field(JSON_STATE) @NotNull String state,
                                             @Field(JSON_PROOF) @NotNull String proof);
}
