/*
 * Wraps the list of payment restrictions for a top-up, read by Jackson from paymentRestrictions,
 * the same list type the amount transformers consume.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TopUpInfo {
    private static final String PAYMENT_RESTRICTIONS = "paymentRestrictions";

    @JsonProperty(PAYMENT_RESTRICTIONS)
    private final List<PaymentRestriction> mPaymentRestrictionList;

    public TopUpInfo(@JsonProperty(PAYMENT_RESTRICTIONS) @NotNull final List<PaymentRestriction> paymentRestrictionList) {
        // A null list fails Preconditions.checkNotNull, reported under the name
        // paymentRestrictions.
        mPaymentRestrictionList = Preconditions.checkNotNull(paymentRestrictionList, PAYMENT_RESTRICTIONS);
    }

    @NotNull
    public List<PaymentRestriction> getPaymentRestrictionList() {
        // Null falls back to an empty list.
        return null == mPaymentRestrictionList
                ? Collections.<PaymentRestriction>emptyList()
                : mPaymentRestrictionList;
    }
}
