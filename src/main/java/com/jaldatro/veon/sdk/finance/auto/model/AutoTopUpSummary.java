/*
 * Holds an auto top-up summary read from JSON: current auto top-ups, strategies, payment
 * restrictions and scopes. Each list is bound to its key by @JsonProperty on both the field and
 * the matching constructor parameter. Construction requires all four lists, and the getters hand
 * them back for the caller to read.
 */
package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.AutoTopupScopes;
import com.jaldatro.veon.sdk.finance.models.PaymentRestriction;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the {@link AutoTopUpSummary#mCurrentList} , {@link AutoTopUpSummary#mPaymentRestrictionList}
 * and {@link AutoTopUpSummary#mStrategyList}.
 * It also defines the {@link AutoTopUpSummary#getCurrentList()}, {@link AutoTopUpSummary#getPaymentRestrictionList()}
 * and {@link AutoTopUpSummary#getStrategyList()} methods that return,
 * respectively, the mCurrentList, mPaymentRestrictionList and mStrategyList attributes.
 * It defines the {@link AutoTopUpSummary#getScopes()} that return list of AutoTopupScopes
 */
public final class AutoTopUpSummary {

    /**
     * These keys name the JSON properties and are also the messages of the constructor's null
     * checks, so renaming one changes both the wire format and the error text.
     */
    private static final String CURRENT = "current";
    private static final String PAYMENT_RESTRICTIONS = "paymentRestrictions";
    private static final String STRATEGIES = "strategies";
    private static final String SCOPES = "scopes";

    @JsonProperty(CURRENT)
    private final List<CurrentAutoTopUp> mCurrentList;
    @JsonProperty(PAYMENT_RESTRICTIONS)
    private final List<PaymentRestriction> mPaymentRestrictionList;
    @JsonProperty(STRATEGIES)
    private final List<AutoTopUpStrategy> mStrategyList;
    @JsonProperty(SCOPES)
    private final List<AutoTopupScopes> mScopes;

    /**
     * Parameter order (current, strategies, restrictions, scopes) differs from field order, so
     * callers must pass the lists in this order. A null for any of them fails its check.
     */
    public AutoTopUpSummary(
            @JsonProperty(CURRENT) @NotNull List<CurrentAutoTopUp> currentList,
            @JsonProperty(STRATEGIES) @NotNull List<AutoTopUpStrategy> strategyList,
            @JsonProperty(PAYMENT_RESTRICTIONS) @NotNull List<PaymentRestriction> paymentRestrictionList,
            @JsonProperty(SCOPES) @NotNull List<AutoTopupScopes> scopes
    ) {
        mCurrentList = Preconditions.checkNotNull(currentList, CURRENT);
        mStrategyList = Preconditions.checkNotNull(strategyList, STRATEGIES);
        mPaymentRestrictionList = Preconditions.checkNotNull(paymentRestrictionList, PAYMENT_RESTRICTIONS);
        mScopes = Preconditions.checkNotNull(scopes, SCOPES);
    }

    /**
     * Unlike the other getters, this returns the field with no empty-list fallback and relies on
     * the constructor's check.
     */
    @NotNull
    public List<AutoTopupScopes> getScopes() {
        return mScopes;
    }

    @NotNull
    public List<CurrentAutoTopUp> getCurrentList() {
        return mCurrentList == null ? Collections.emptyList() : mCurrentList;
    }

    @NotNull
    public List<PaymentRestriction> getPaymentRestrictionList() {
        return mPaymentRestrictionList == null ? Collections.emptyList() : mPaymentRestrictionList;
    }

    @NotNull
    public List<AutoTopUpStrategy> getStrategyList() {
        return mStrategyList == null ? Collections.emptyList() : mStrategyList;
    }

}
