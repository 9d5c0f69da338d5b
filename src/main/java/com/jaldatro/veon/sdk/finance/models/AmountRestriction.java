/*
 * Holds the amount rule for one payment mean, either a single free-range restriction or a list of
 * fixed amounts, never both. The transformers build it from PaymentRestriction data, and callers
 * check which getter is non-null to learn which form they got.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AmountRestriction {
    @Nullable
    private final FreeMoneyAmountRestriction mFreeMoneyAmountRestriction;
    @Nullable
    private final List<FixedMoneyAmountRestriction> mFixedMoneyAmountRestrictions;

    /**
     * Free-range form; the fixed list stays null, so getFixedMoneyAmountRestrictions returns null
     * for this instance.
     */
    public AmountRestriction(@NotNull FreeMoneyAmountRestriction freeMoneyAmountRestriction) {
        mFreeMoneyAmountRestriction = Preconditions.checkNotNull(freeMoneyAmountRestriction, "freeMoneyAmountRestriction");
        mFixedMoneyAmountRestrictions = null;
    }

    public AmountRestriction(@NotNull List<FixedMoneyAmountRestriction> fixedMoneyAmountRestrictions) {
        mFreeMoneyAmountRestriction = null;
        mFixedMoneyAmountRestrictions = Preconditions.checkNotNull(fixedMoneyAmountRestrictions,
                "fixedMoneyAmountRestrictions");
    }

    @Nullable
    public FreeMoneyAmountRestriction getFreeMoneyAmount() {
        return mFreeMoneyAmountRestriction;
    }

    @Nullable
    public List<FixedMoneyAmountRestriction> getFixedMoneyAmountRestrictions() {
        return mFixedMoneyAmountRestrictions;
    }
}
