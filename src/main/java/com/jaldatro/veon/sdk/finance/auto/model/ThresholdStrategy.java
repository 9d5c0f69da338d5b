package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * It defines {@link ThresholdStrategy#mAmount} and {@link ThresholdStrategy#mCurrency}.
 * Also It defines its respective get methods.
 * Finally, it is implemented a constructor that receives the id, the type and all the threshold attributes.
 */
public final class ThresholdStrategy extends AutoTopUpStrategy {

    private static final String CURRENCY = "currency";
    private static final String AMOUNT = "amount";

    @JsonProperty(AMOUNT)
    private final BigDecimal mAmount;

    @JsonProperty(CURRENCY)
    private final String mCurrency;

    /**
     * Constructor for the ThresholdStrategy
     *
     * @param id       The Threshold mId.
     * @param type     The Threshold mType.
     * @param value    The threshold amount.
     * @param currency The threshold currency.
     */
    public ThresholdStrategy(@NotNull String id, @NotNull StrategyType type, @NotNull BigDecimal value, @NotNull String currency) {
        super(id, type);
        mAmount = Preconditions.checkNotNull(value, "amount");
        mCurrency = Preconditions.checkNotNull(currency, "currency");
    }

    public static ThresholdStrategy newInstance(String id, StrategyType strategyType, JsonNode node) {
        // The amount goes through asDouble, and BigDecimal.valueOf uses the double's shortest
        // string form, so 10.5 stays 10.5. A non-numeric amount reads as 0. A missing "amount" or
        // "currency" key makes get return null, and this line throws NullPointerException.
        return new ThresholdStrategy(id, strategyType, BigDecimal.valueOf(node.get(AMOUNT).asDouble()), node.get(CURRENCY).asText());
    }

    /**
     * @return the Threshold value.
     */
    @NotNull
    public BigDecimal getValue() {
        return mAmount;
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }
}
