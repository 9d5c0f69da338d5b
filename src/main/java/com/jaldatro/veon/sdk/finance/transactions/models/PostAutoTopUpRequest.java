/*
 * JSON body for creating a recurring top-up, carrying the receiver msisdn, the amount, the payment
 * mean id and the top-up strategy. All four values are required and checked for null in the
 * constructor. The @JsonCreator constructor lets Jackson build the object from JSON using the same
 * property names.
 */
package com.jaldatro.veon.sdk.finance.transactions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import org.jetbrains.annotations.NotNull;

final public class PostAutoTopUpRequest {

    /**
     * The same constants name both the fields and the creator parameters, so the written and the
     * read JSON keys stay identical.
     */
    private static final String MSISDN = "msisdn";
    private static final String AMOUNT = "amount";
    private static final String PAYMENT_MEAN_ID = "paymentMeanId";
    private static final String STRATEGY = "strategy";

    @JsonProperty(MSISDN)
    private String mMsisdn;

    @JsonProperty(AMOUNT)
    private MoneyAmount mMoneyAmount;

    @JsonProperty(PAYMENT_MEAN_ID)
    private final String mPaymentMeanId;

    @JsonProperty(STRATEGY)
    private AutoTopUpStrategy mAutoTopUpStrategy;

    @JsonCreator
    public PostAutoTopUpRequest(
            @JsonProperty(MSISDN) @NotNull String msisdn,
            @JsonProperty(AMOUNT) @NotNull MoneyAmount moneyAmount,
            @JsonProperty(PAYMENT_MEAN_ID) @NotNull String paymentMeanId,
            @JsonProperty(STRATEGY) @NotNull AutoTopUpStrategy autoTopUpStrategy) {

        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
        mMoneyAmount = Preconditions.checkNotNull(moneyAmount, "amount");
        mPaymentMeanId = Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        mAutoTopUpStrategy = Preconditions.checkNotNull(autoTopUpStrategy, "strategy");
    }
}
