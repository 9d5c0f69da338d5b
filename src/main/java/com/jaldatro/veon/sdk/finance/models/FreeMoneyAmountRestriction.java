/*
 * Describes a free-range top-up amount with a currency and min and max bounds, built from a JSON
 * node through newInstance by MoneyAmountRestrictionDeserializer.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * The type free amount.
 */
public final class FreeMoneyAmountRestriction extends MoneyAmountRestriction {

    private static final String MIN = "min";
    private static final String MAX = "max";
    private static final String CURRENCY = "currency";

    private final BigDecimal mMin;
    private final BigDecimal mMax;

    public FreeMoneyAmountRestriction(@NotNull final MoneyAmountType type,
                                      @NotNull final String currency,
                                      @NotNull final BigDecimal min,
                                      @NotNull final BigDecimal max) {
        // Min and max are stored as given; nothing here compares them, so callers cannot assume
        // min <= max.
        super(type, currency);
        mMin = Preconditions.checkNotNull(min, "min");
        mMax = Preconditions.checkNotNull(max, "max");
    }

    /**
     * Currency, min and max are all required; the bounds are parsed from text, so "5" and "5.00"
     * give BigDecimals of different scale that BigDecimal.equals treats as unequal.
     */
    static FreeMoneyAmountRestriction newInstance(@NotNull final MoneyAmountType moneyAmountType,
                                                  @NotNull final JsonNode amountNode) {
        return new FreeMoneyAmountRestriction(
                moneyAmountType,
                amountNode.get(CURRENCY).asText(),
                new BigDecimal(amountNode.get(MIN).asText()),
                new BigDecimal(amountNode.get(MAX).asText())
        );
    }

    @NotNull
    public BigDecimal getMin() {
        return mMin;
    }

    @NotNull
    public BigDecimal getMax() {
        return mMax;
    }
}
