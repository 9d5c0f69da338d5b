/*
 * Carries a single string, the sum to confirm, as the JSON field sumToConfirm. Jackson builds it
 * through the annotated constructor and writes it from the annotated field, and equality and
 * hashing depend only on that string.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *  Class for confirm registration request, sends additional information from the user.
 */
public class ConfirmRegistrationRequest {
    private static final String JSON_SUMTOCONFIRM = "sumToConfirm";

    @JsonProperty(JSON_SUMTOCONFIRM)
    private final String mSumToConfirm;

    @JsonCreator
    public ConfirmRegistrationRequest(@JsonProperty(JSON_SUMTOCONFIRM) String _sumToConfirm) {
        mSumToConfirm = _sumToConfirm;
    }

    public String getSumToConfirm() {
        return mSumToConfirm;
    }

    @Override
    public boolean equals(Object _confirmRegistrationRequest) {
        if (this == _confirmRegistrationRequest) return true;
        if (_confirmRegistrationRequest == null || getClass() != _confirmRegistrationRequest.getClass()) return false;

        ConfirmRegistrationRequest _that = (ConfirmRegistrationRequest) _confirmRegistrationRequest;

        // The comparison is null-safe: two requests with null sums are equal, and a null sum never
        // equals a non-null one.
        return mSumToConfirm != null ? mSumToConfirm.equals(_that.mSumToConfirm) : _that.mSumToConfirm == null;

    }

    @Override
    public int hashCode() {
        // A null sum hashes to 0, which keeps the hash in step with equals.
        return mSumToConfirm != null ? mSumToConfirm.hashCode() : 0;
    }

}
