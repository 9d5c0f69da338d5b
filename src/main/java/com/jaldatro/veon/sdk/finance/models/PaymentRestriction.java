/*
 * Pairs a payment mean with the amount restrictions allowed for it, as read by Jackson from the
 * type and amounts fields; the transformers filter these by type and flatten their amounts.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PaymentRestriction {

    private static final String TYPE = "type";
    private static final String AMOUNTS = "amounts";

    @JsonProperty(TYPE)
    private final PaymentMeanType mType;
    @JsonProperty(AMOUNTS)
    private final List<MoneyAmountRestriction> mAmounts;

    @JsonCreator
    public PaymentRestriction(@JsonProperty(AMOUNTS) @NotNull final List<MoneyAmountRestriction> amounts,
                              @JsonProperty(TYPE) @NotNull final PaymentMeanType id) {
        mType = Preconditions.checkNotNull(id, "id");
        mAmounts = Preconditions.checkNotNull(amounts, AMOUNTS);
    }

    @NotNull
    public List<MoneyAmountRestriction> getAmounts() {
        // Returns an empty list instead of null; the list may still contain null entries from the
        // deserializer.
        return mAmounts == null ? Collections.<MoneyAmountRestriction>emptyList() : mAmounts;
    }

    @NotNull
    public PaymentMeanType getType() {
        return mType;
    }
}
