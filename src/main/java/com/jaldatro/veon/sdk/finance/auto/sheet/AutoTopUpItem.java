/*
 * Represents one existing automatic top-up row for the lines sheet. On top of the number and
 * scopes kept by BaseAutoTopUpItem, it holds an id, an amount, a strategy and a payment mean id,
 * all fixed at construction and exposed through getters. getType returns AUTO_TOP_UP, the value
 * the sheet uses to tell these rows apart from plain line rows.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.models.AutoTopupScopes;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AutoTopUpItem extends BaseAutoTopUpItem {

    private final String mId;
    private final MoneyAmount mAmount;
    private final AutoTopUpStrategy mStrategy;
    private final String mPaymentMeanId;

    public AutoTopUpItem(@NotNull final String id,
                         @NotNull final MoneyAmount amount,
                         @NotNull final String msisdn,
                         @NotNull final List<AutoTopupScopes> scopes,
                         @NotNull final AutoTopUpStrategy strategy,
                         @NotNull final String paymentMeanId) {

        // The number and scopes are checked and stored by the base class before any field of this
        // class is set.
        super(msisdn, scopes);
        // Each remaining argument goes through checkNotNull, and the value it returns is what the
        // field holds.
        mId = checkNotNull(id, "id");
        mAmount = checkNotNull(amount, "amount");
        mStrategy = checkNotNull(strategy, "strategy");
        mPaymentMeanId = checkNotNull(paymentMeanId, "paymentMeanId");

    }

    @NotNull
    public String getId() {
        return mId;
    }

    @NotNull
    public MoneyAmount getAmount() {
        return mAmount;
    }

    @NotNull
    public AutoTopUpStrategy getStrategy() {
        return mStrategy;
    }

    @NotNull
    public String getPaymentMeanId() {
        return mPaymentMeanId;
    }

    @Override
    public AutoTopUpItemType getType() {
        return AutoTopUpItemType.AUTO_TOP_UP;
    }
}
