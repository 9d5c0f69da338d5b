/*
 * Holds one payment id, serialized under the JSON field Id. Equality and hashing go by that id,
 * and a null id is treated as a value in its own right.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request contains the id of the payment.
 */
public class PaymentIdRequest {
    private static final String JSON_ID = "Id";

    @JsonProperty(JSON_ID)
    private final String mId;

    @JsonCreator
    public PaymentIdRequest(@JsonProperty String _id) {
        mId = _id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object _paymentIdRequest) {
        if (this == _paymentIdRequest) return true;
        if (_paymentIdRequest == null || getClass() != _paymentIdRequest.getClass()) return false;

        PaymentIdRequest _that = (PaymentIdRequest) _paymentIdRequest;

        // Two requests are equal when both ids are null or both hold equal strings.
        return mId != null ? mId.equals(_that.mId) : _that.mId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return mId != null ? mId.hashCode() : 0;
    }

}
