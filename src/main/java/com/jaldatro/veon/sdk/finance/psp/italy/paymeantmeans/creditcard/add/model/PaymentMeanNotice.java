/*
 * Body carrying one flag, written under the JSON key default, that marks a payment means as
 * default or not; equality and hash depend only on that flag.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentMeanNotice {

    private static final String JSON_DEFAULT = "default";

    @JsonProperty(JSON_DEFAULT)
    private final boolean mDefault;

    public PaymentMeanNotice(boolean isDefault) {
        mDefault = isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaymentMeanNotice)) {
            return false;
        }

        PaymentMeanNotice that = (PaymentMeanNotice) o;

        return !(mDefault != that.mDefault);

    }

    @Override
    public int hashCode() {
        // true hashes to 1 and false to 0, matching equals.
        return mDefault ? 1 : 0;
    }
}
