/*
 * Carries the data for creating an auto top-up: the chosen strategies and an amount restriction,
 * both required by the constructor. Unlike the summary model, it carries no Jackson annotations.
 */
package com.jaldatro.veon.sdk.finance.auto.model;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CreateAutoTopUp {

    private final List<AutoTopUpStrategy> mStrategyList;
    private final AmountRestriction mAmountRestriction;

    /**
     * Both arguments must be non-null, and each check names the failing parameter.
     */
    public CreateAutoTopUp(@NotNull List<AutoTopUpStrategy> strategyList, @NotNull AmountRestriction amountRestriction) {
        mStrategyList = Preconditions.checkNotNull(strategyList, "strategyList");
        mAmountRestriction = Preconditions.checkNotNull(amountRestriction, "amountRestriction");
    }

    @NotNull
    public List<AutoTopUpStrategy> getStrategyList() {
        return mStrategyList == null ? Collections.emptyList() : mStrategyList;
    }

    @NotNull
    public AmountRestriction getAmountRestriction() {
        return mAmountRestriction;
    }
}
