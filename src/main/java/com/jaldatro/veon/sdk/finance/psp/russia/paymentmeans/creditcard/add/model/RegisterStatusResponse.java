/*
 * Wraps the integer sent under the ResultCode JSON field. Jackson creates it through the annotated
 * constructor, and instances are compared by that code alone.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

/**
 * JSON response as a response of RegisterStatusResponse.
 *
 * Contains status code indicating the success status of the operation.
 */

public class RegisterStatusResponse {
    private static final String JSON_RESULT_CODE = "ResultCode";

    /**
     * A primitive, so it never holds null.
     */
    @JsonProperty(JSON_RESULT_CODE)
    private final int mResultCode;

    @JsonCreator
    public RegisterStatusResponse(@JsonProperty(JSON_RESULT_CODE) @NotNull int _resultCode) {
        mResultCode = _resultCode;
    }

    @Override
    public int hashCode() {
        // The code doubles as the hash, so a result code of 0 hashes to 0. This stays consistent
        // with equals, which compares just that value.
        return getResultCode();
    }

    @Override
    public boolean equals(Object _object) {
        if (this == _object) return true;
        if (_object == null || getClass() != _object.getClass()) return false;

        RegisterStatusResponse that = (RegisterStatusResponse) _object;

        return (getResultCode() == that.getResultCode()) ;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
