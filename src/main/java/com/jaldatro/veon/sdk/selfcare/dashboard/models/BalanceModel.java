/*
 * Immutable snapshot of an account's balance: current balance, optional previous balance, currency
 * code, subscription type and optional deactivation limit. It carries the same balance fields as
 * Header, without the glance and msisdn, and has no JSON annotations, so it is built only through
 * its constructor.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BalanceModel {

    private final double mCurrentBalance;
    @Nullable
    private final Double mPreviousBalance;
    @NotNull
    private final String mCurrencyCode;
    @NotNull
    private final SubscriptionType mSubscriptionType;
    @Nullable
    private final Double mDeactivationLimit;

    /**
     * currencyCode and subscriptionType pass through Preconditions.checkNotNull; previousBalance
     * and deactivationLimit are stored as given and may be null.
     */
    public BalanceModel(double currentBalance, @Nullable Double previousBalance, @NotNull String currencyCode, @NotNull SubscriptionType subscriptionType, @Nullable Double deactivationLimit) {
        mCurrentBalance = currentBalance;
        mPreviousBalance = previousBalance;
        mCurrencyCode = Preconditions.checkNotNull(currencyCode, "currencyCode");
        mSubscriptionType = Preconditions.checkNotNull(subscriptionType, "subscriptionType");
        mDeactivationLimit = deactivationLimit;
    }

    /**
     * A primitive, so a value is always present, unlike the boxed previous balance and
     * deactivation limit, where null means absent.
     */
    public double getCurrentBalance() {
        return mCurrentBalance;
    }

    @Nullable
    public Double getPreviousBalance() {
        return mPreviousBalance;
    }

    @NotNull
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    @NotNull
    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    @Nullable
    public Double getDeactivationLimit() {
        return mDeactivationLimit;
    }
}
