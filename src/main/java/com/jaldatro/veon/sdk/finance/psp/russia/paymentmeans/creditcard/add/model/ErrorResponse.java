/*
 * Maps a JSON error body with ErrorCode and Description fields into an immutable object that
 * Jackson builds through the annotated constructor. Callers read both values through getters, and
 * equality and hashing use the code and description together.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON response containing error information
 */
public class ErrorResponse {

    /**
     * Public, so callers can compare getErrorCode() against this value.
     */
    public static final int ERROR_CODE_11 = 11;

    private static final String JSON_ERROR_CODE = "ErrorCode";
    private static final String JSON_DESCRIPTION = "Description";

    private static final int PRIME_NUMBER = 31;

    @JsonProperty(JSON_ERROR_CODE)
    private final int mErrorCode;

    @JsonProperty(JSON_DESCRIPTION)
    private final String mDescription;

    @JsonCreator
    public ErrorResponse(@JsonProperty(JSON_ERROR_CODE) int _errorCode,
                         @JsonProperty(JSON_DESCRIPTION) String _description) {
        mErrorCode = _errorCode;
        mDescription = _description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean equals(Object _errorResponse) {
        if (this == _errorResponse) return true;
        if (_errorResponse == null || getClass() != _errorResponse.getClass()) return false;

        ErrorResponse _that = (ErrorResponse) _errorResponse;

        if (mErrorCode != _that.mErrorCode) return false;
        // A null description equals only another null description. A differing code has already
        // returned false on the line above.
        return mDescription != null ? mDescription.equals(_that.mDescription) : _that.mDescription == null;
    }

    @Override
    public int hashCode() {
        int _result = mErrorCode;
        // Combines the code and the description with the usual multiplier of 31. For code 11 with
        // a null description the result is 31 * 11 + 0 = 341.
        _result = PRIME_NUMBER * _result + (mDescription != null ? mDescription.hashCode() : 0);
        return _result;
    }
}
