/*
 * Jackson-bound header block, built through its @JsonCreator constructor from a JSON object with
 * keys glance, balance, previousBalance, msisdn, subscriptionType, currencyCode and
 * deactivationLimit. The same key constants annotate both the fields and the creator parameters,
 * so reading and writing use identical names. The nested glance is bound as a Glance, which in
 * turn holds Remaining entries. Every field is final and set once in the constructor, so an
 * instance never changes after deserialization.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The header is the first block of information myVEON displays i.e. current balance and current consumption (if any)
 */
public final class Header {

    /**
     * Each key is used twice, on a field and on the matching creator parameter, so renaming one
     * constant keeps both in step, while editing a literal in only one annotation would split read
     * and write names.
     */
    private static final String JSON_GLANCE = "glance";
    private static final String JSON_BALANCE = "balance";
    private static final String JSON_PREVIOUS_BALANCE = "previousBalance";
    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_SUBSCRIPTION_TYPE = "subscriptionType";
    private static final String JSON_CURRENCY_CODE = "currencyCode";
    private static final String JSON_DEACTIVATION_LIMIT = "deactivationLimit";

    @JsonProperty(JSON_GLANCE)
    private final Glance mGlance;

    @JsonProperty(JSON_BALANCE)
    private final double mBalance;

    @JsonProperty(JSON_PREVIOUS_BALANCE)
    private final Double mPreviousBalance;

    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;

    @JsonProperty(JSON_CURRENCY_CODE)
    private final String mCurrencyCode;

    @JsonProperty(JSON_SUBSCRIPTION_TYPE)
    private final SubscriptionType mSubscriptionType;

    @JsonProperty(JSON_DEACTIVATION_LIMIT)
    @Nullable
    private final Double mDeactivationLimit;

    /**
     * Only glance and currencyCode pass through Preconditions.checkNotNull; the other references
     * are stored as given. Because balance is a primitive double, a JSON object without a balance
     * key yields 0.0 under Jackson's default settings rather than null, so a zero balance and a
     * missing one look the same here.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Header(
            @JsonProperty(JSON_GLANCE) @NotNull final Glance glance,
            @JsonProperty(JSON_BALANCE) final double balance,
            @JsonProperty(JSON_PREVIOUS_BALANCE) @Nullable final Double previousBalance,
            @JsonProperty(JSON_MSISDN) @NotNull final String msisdn,
            @JsonProperty(JSON_SUBSCRIPTION_TYPE) @NotNull final SubscriptionType subscriptionType,
            @JsonProperty(JSON_CURRENCY_CODE) @NotNull final String currencyCode,
            @JsonProperty(JSON_DEACTIVATION_LIMIT) @Nullable final Double deactivationLimit) {
        mGlance = Preconditions.checkNotNull(glance, "glance");
        mBalance = balance;
        mPreviousBalance = previousBalance;
        mMsisdn = msisdn;
        mCurrencyCode = Preconditions.checkNotNull(currencyCode, "currencyCode");
        mSubscriptionType = subscriptionType;
        mDeactivationLimit = deactivationLimit;
    }

    @NotNull
    public Glance getGlance() {
        return mGlance;
    }

    /**
     * Returns the raw double as received, for example 12.5 for "balance": 12.5; no rounding or
     * currency scaling is applied.
     */
    public double getBalance() {
        return mBalance;
    }

    @Nullable
    public Double getPreviousBalance() {
        return mPreviousBalance;
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @NotNull
    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    @NotNull
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Null when the JSON has no deactivationLimit or sends it as null; callers must check before
     * unboxing.
     */
    @Nullable
    public Double getDeactivationLimit() {
        return mDeactivationLimit;
    }
}
