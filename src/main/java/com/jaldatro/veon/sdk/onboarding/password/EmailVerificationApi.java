/*
 * Retrofit definition of one form-encoded POST that sends a state value and a proof for email
 * verification and returns only the HTTP response, with no body.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface EmailVerificationApi
{
    /**
     * The parameters below use these constants as their form field names.
     */
    String FIELD_STATE = "state";

    String FIELD_PROOF = "proof";

    @POST("idm/v02/email/verification/proof")
    @Headers({"veon_dynamic_url:emailVerificationProof", "no_token_required:no_token_required"})
    @NotNull
    @FormUrlEncoded
    Observable<Response<Void>> proofEmailChallange(@Field(FIELD_STATE) @NotNull CharSequence state, @Field(FIELD_PROOF) @NotNull CharSequence proof);
}
