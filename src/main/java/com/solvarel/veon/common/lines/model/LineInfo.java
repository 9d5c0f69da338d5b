/*
 * Immutable, null-tolerant model of one line's details, read from JSON by Jackson. It keeps ten
 * string fields covering the msisdn, SIM types, billing account, PUK values and dates. Each field
 * is stored exactly as received, with no parsing or validation. Dates stay strings, so any caller
 * that compares or formats them must parse them itself.
 */
package com.solvarel.veon.common.lines.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class LineInfo {
    /**
     * JSON keys are case-sensitive and must match the response exactly, for instance "PUK" in
     * capitals next to "pairPUK" and "pairPUK2".
     */
    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_SIM_TYPE = "simType";
    private static final String JSON_PAIR_SIM_TYPE = "pairSimType";
    private static final String JSON_BILLING_ACCOUNT_TYPE = "billingAccount";
    private static final String JSON_PUK = "PUK";
    private static final String JSON_PAIR_PUK = "pairPUK";
    private static final String JSON_PAIR_PUK_2 = "pairPUK2";
    private static final String JSON_PLAN_ACTIVATION_DATE = "planActivationDate";
    private static final String JSON_SIM_EXPIRATION_DATE = "simExpirationDate";
    private static final String JSON_PAIR_SIM_EXPIRATION_DATE = "pairSimExpirationDate";

    /**
     * The field annotations repeat the constructor keys, so serializing an instance writes the
     * same names it was read from.
     */
    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_SIM_TYPE)
    private final String mSimType;
    @JsonProperty(JSON_PAIR_SIM_TYPE)
    private final String mPairSimType;
    @JsonProperty(JSON_BILLING_ACCOUNT_TYPE)
    private final String mBillingAccount;
    @JsonProperty(JSON_PUK)
    private final String mPuk;
    @JsonProperty(JSON_PAIR_PUK)
    private final String mPairPuk;
    @JsonProperty(JSON_PAIR_PUK_2)
    private final String mPairPuk2;
    @JsonProperty(JSON_PLAN_ACTIVATION_DATE)
    private final String mPlanActivationDate;
    @JsonProperty(JSON_SIM_EXPIRATION_DATE)
    private final String mSimExpirationDate;
    @JsonProperty(JSON_PAIR_SIM_EXPIRATION_DATE)
    private final String mPairSimExpirationDate;

    /**
     * Jackson passes null for any key missing from the response, and nothing here rejects it, so a
     * partial response still builds an object.
     */
    @JsonCreator
    public LineInfo(@JsonProperty(JSON_MSISDN) @Nullable final String msisdn,
                    @JsonProperty(JSON_SIM_TYPE) @Nullable final String simType,
                    @JsonProperty(JSON_PAIR_SIM_TYPE) @Nullable final String pairSimType,
                    @JsonProperty(JSON_BILLING_ACCOUNT_TYPE) @Nullable final String billingAccount,
                    @JsonProperty(JSON_PUK) @Nullable final String puk,
                    @JsonProperty(JSON_PAIR_PUK) @Nullable final String pairPuk,
                    @JsonProperty(JSON_PAIR_PUK_2) @Nullable final String pairPuk2,
                    @JsonProperty(JSON_PLAN_ACTIVATION_DATE) @Nullable final String planActivationDate,
                    @JsonProperty(JSON_SIM_EXPIRATION_DATE) @Nullable final String simExpirationDate,
                    @JsonProperty(JSON_PAIR_SIM_EXPIRATION_DATE) @Nullable final String pairSimExpirationDate) {
        mMsisdn = msisdn;
        mSimType = simType;
        mPairSimType = pairSimType;
        mBillingAccount = billingAccount;
        mPuk = puk;
        mPairPuk = pairPuk;
        mPairPuk2 = pairPuk2;
        mPlanActivationDate = planActivationDate;
        mSimExpirationDate = simExpirationDate;
        mPairSimExpirationDate = pairSimExpirationDate;
    }

    /**
     * Each getter returns its stored value unchanged, so any of them may be null and callers must
     * handle that case for each field.
     */
    @Nullable
    public String getMsisdn() {
        return mMsisdn;
    }

    @Nullable
    public String getSimType() {
        return mSimType;
    }

    @Nullable
    public String getPuk() {
        return mPuk;
    }

    @Nullable
    public String getPlanActivationDate() {
        return mPlanActivationDate;
    }

    @Nullable
    public String getSimExpirationDate() {
        return mSimExpirationDate;
    }

    /**
     * The pair getters follow the same rule, so a response with none of the pair keys leaves all
     * four of them null.
     */
    @Nullable
    public String getPairSimType() {
        return mPairSimType;
    }

    @Nullable
    public String getBillingAccount() {
        return mBillingAccount;
    }

    @Nullable
    public String getPairPuk() {
        return mPairPuk;
    }

    @Nullable
    public String getPairPuk2() {
        return mPairPuk2;
    }

    @Nullable
    public String getPairSimExpirationDate() {
        return mPairSimExpirationDate;
    }
}
