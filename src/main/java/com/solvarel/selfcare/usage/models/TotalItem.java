/*
 * Holds a total read from JSON: an exact decimal amount, its currency, an optional description and
 * an optional breakdown of AmountItems. The breakdown array is turned into a list that is never
 * null, so callers can iterate it without a check. UsageSummary uses this as its total cost, and
 * DetailItem uses it as the cost of each record.
 */
package com.solvarel.selfcare.usage.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class TotalItem {

    /**
     * BigDecimal keeps the decimal amount exact as received, without binary floating-point
     * rounding.
     */
    private final BigDecimal mAmount;
    private final List<AmountItem> mAmountItems;
    private final String mCurrency;
    private final String mDescription;

    @JsonCreator
    TotalItem(@JsonProperty("amount") BigDecimal amount,
              @JsonProperty("breakdown") AmountItem[] summaryItems,
              @JsonProperty("currency") String currency,
              @JsonProperty("description") String description) {

        this.mAmount = amount;

        // If the breakdown is absent or null, the list is left empty instead of null, which keeps
        // the NotNull contract of getAmountItems.
        if (summaryItems != null) {
            // The array is copied into a new ArrayList, so the list no longer refers to the array
            // Jackson built.
            mAmountItems = new ArrayList<>(Arrays.asList(summaryItems));
        } else {
            mAmountItems = new ArrayList<>();
        }

        this.mCurrency = currency;
        this.mDescription = description;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    @NotNull
    public List<AmountItem> getAmountItems() {
        return mAmountItems;
    }
}
