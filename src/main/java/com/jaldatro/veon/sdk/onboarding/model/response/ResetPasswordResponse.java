/*
 * Holds the masked e-mail address from a password reset reply, read from the masked_email key and
 * stored without any check.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

public class ResetPasswordResponse {

    private static final String JSON_MASKED_EMAIL = "masked_email";

    @JsonProperty(value = JSON_MASKED_EMAIL)
    private final String mMaskedEmail;

    @JsonCreator
    public ResetPasswordResponse(@JsonProperty(value = JSON_MASKED_EMAIL) String maskedEmail){
        // A reply without masked_email leaves this field null.
        mMaskedEmail = maskedEmail;
    }

    @NotNull
    public String getMaskedEmail() {
        return mMaskedEmail;
    }
}
