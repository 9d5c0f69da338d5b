package com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Notice of a payment mean addition.
 */
public class PaymentMeanNotice {

    /**
     * Wire name of the flag. Jackson serializes the field under this name, so renaming the field
     * leaves the JSON unchanged.
     */
    private static final String JSON_DEFAULT = "default";

    /** A boolean flag that marks the new payment mean as the default one. */
    @JsonProperty(JSON_DEFAULT)
    private final boolean mDefault;

    public PaymentMeanNotice(final boolean aDefault) {
        mDefault = aDefault;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaymentMeanNotice)) {
            return false;
        }

        final PaymentMeanNotice that = (PaymentMeanNotice) o;

        return mDefault == that.mDefault;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the flag, so equal notices always share a hash.
        return mDefault ? 1 : 0;
    }

}
