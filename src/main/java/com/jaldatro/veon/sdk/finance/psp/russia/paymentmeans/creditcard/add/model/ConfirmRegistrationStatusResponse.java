/*
 * Wraps the integer read from the ConfirmRegistrationResult JSON field. Jackson fills it through
 * the annotated constructor, and the result code alone decides equality and hash.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

/**
 * JSON response as a response of ConfirmRegistrationStatusResponse.
 * Contains status code indicating the success status of the operation.
 */

public class ConfirmRegistrationStatusResponse {
    private static final String JSON_CONFIRM_REGISTRATION_RESULT = "ConfirmRegistrationResult";

    @JsonProperty(JSON_CONFIRM_REGISTRATION_RESULT)
    private final int mResultCode;

    @JsonCreator
    public ConfirmRegistrationStatusResponse(@JsonProperty(JSON_CONFIRM_REGISTRATION_RESULT)
                                             @NotNull int _resultCode) {
        mResultCode = _resultCode;
    }

    @Override
    public int hashCode() {
        // The hash is the code itself, so a result code of 3 hashes to 3. This stays consistent
        // with equals, which compares only that code.
        return getResultCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfirmRegistrationStatusResponse that = (ConfirmRegistrationStatusResponse) o;

        return getResultCode() == that.getResultCode();

    }

    public int getResultCode() {
        return mResultCode;
    }
}
