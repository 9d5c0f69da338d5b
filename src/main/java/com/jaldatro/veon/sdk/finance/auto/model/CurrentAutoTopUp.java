package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defines the {@link CurrentAutoTopUp#mId}(current id), {@link CurrentAutoTopUp#mLabel}(current label),
 * {@link CurrentAutoTopUp#mMsisdn}(current msisdn), {@link CurrentAutoTopUp#mAmount}(current amount) and
 * {@link CurrentAutoTopUp#mPaymentMeanId}(current paymentMeanId).
 * It also defines the {@link CurrentAutoTopUp#getId()}, {@link CurrentAutoTopUp#getLabel()},
 * {@link CurrentAutoTopUp#getMsisdn()}, {@link CurrentAutoTopUp#getAmount()} and
 * {@link CurrentAutoTopUp#getPaymentMeanId()} that returns, respectively, the mId, mLabel, mMsisdn, mAmount and
 * mPaymentMeanId attributes.
 * It also defines the {@link CurrentAutoTopUp#isActive()} that return the mActive attribute and a constructor to
 * initialize all parameters.
 */
public final class CurrentAutoTopUp {

    private static final String ID = "id";
    private static final String LABEL = "label";
    private static final String MSISDN = "msisdn";
    private static final String AMOUNT = "amount";
    private static final String PAYMENT_MEAN_ID = "paymentMeanId";
    private static final String STRATEGY = "strategy";
    private static final String ACTIVE = "active";

    @JsonProperty(ID)
    private final String mId;
    @JsonProperty(LABEL)
    private final String mLabel;
    @JsonProperty(MSISDN)
    private final String mMsisdn;
    @JsonProperty(AMOUNT)
    private final MoneyAmount mAmount;
    @JsonProperty(PAYMENT_MEAN_ID)
    private final String mPaymentMeanId;
    @JsonProperty(STRATEGY)
    private final AutoTopUpStrategy mStrategy;
    @JsonProperty(ACTIVE)
    private final boolean mActive;

    /**
     * Jackson creates instances through this constructor. Every argument, including amount and
     * paymentMeanId, goes through checkNotNull, so an entry missing any of these fields is
     * rejected.
     */
    @JsonCreator
    public CurrentAutoTopUp(
            @JsonProperty(ID) @NotNull String id,
            @JsonProperty(LABEL) @NotNull String label,
            @JsonProperty(MSISDN) @NotNull String msisdn,
            @JsonProperty(AMOUNT) @Nullable MoneyAmount amount,
            @JsonProperty(PAYMENT_MEAN_ID) @Nullable String paymentMeanId,
            @JsonProperty(STRATEGY) @NotNull AutoTopUpStrategy strategy,
            @JsonProperty(ACTIVE) @NotNull Boolean active
    ) {
        mId = Preconditions.checkNotNull(id, ID);
        mLabel = Preconditions.checkNotNull(label, LABEL);
        mMsisdn = Preconditions.checkNotNull(msisdn, MSISDN);
        mAmount = Preconditions.checkNotNull(amount, AMOUNT);
        mPaymentMeanId = Preconditions.checkNotNull(paymentMeanId, PAYMENT_MEAN_ID);
        mStrategy = Preconditions.checkNotNull(strategy, STRATEGY);
        // active is taken as a boxed Boolean, so a missing value arrives as null and is rejected
        // instead of defaulting to false. It is then unboxed into the primitive field.
        mActive = Preconditions.checkNotNull(active, ACTIVE);
    }

    public boolean isActive() {
        return mActive;
    }

    @NotNull
    public MoneyAmount getAmount() {
        return mAmount;
    }

    /**
     * @return the Auto Top Up id.
     */
    @NotNull
    public String getId() {
        return mId;
    }

    /**
     * @return the Auto Top Up label.
     */
    @NotNull
    public String getLabel() {
        return mLabel;
    }

    /**
     * @return the Auto Top Up msisdn.
     */
    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    /**
     * @return the Auto Top Up strategy.
     */
    @NotNull
    public AutoTopUpStrategy getStrategy() {
        return mStrategy;
    }

    /**
     * @return the Auto Top Up paymentMeanId.
     */
    @NotNull
    public String getPaymentMeanId() {
        return mPaymentMeanId;
    }
}
