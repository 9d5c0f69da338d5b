/*
 * Base for amount restrictions, holding the MoneyAmountType and currency every subclass shares;
 * the type tag is what the transformers filter on before casting to FreeMoneyAmountRestriction or
 * FixedMoneyAmountRestriction.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public abstract class MoneyAmountRestriction {

    private static final String TYPE = "type";
    private static final String CURRENCY = "currency";
    private final MoneyAmountType mType;
    private final String mCurrency;

    public MoneyAmountRestriction(@NotNull final MoneyAmountType type,
                                  @NotNull final String currency) {
        // Subclasses pass the type through unchanged, so it is not derived from the concrete
        // class.
        mType = Preconditions.checkNotNull(type, "type");
        mCurrency = Preconditions.checkNotNull(currency, "currency");
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @NotNull
    public MoneyAmountType getType() {
        return mType;
    }
}
