/*
 * JSON body for a one-off top-up. The msisdn, amount and payment mean id are required, while the
 * challenge is optional.
 */
package com.jaldatro.veon.sdk.finance.transactions.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PostSingleTopUpRequest {

    private static final String MSISDN = "msisdn";
    private static final String AMOUNT = "amount";
    private static final String PAYMENT_MEAN_ID = "paymentMeanId";
    private static final String CHALLENGE = "challenge";

    @JsonProperty(MSISDN)
    private final String mMsisdn;

    @JsonProperty(AMOUNT)
    private final MoneyAmount mMoneyAmount;

    @JsonProperty(PAYMENT_MEAN_ID)
    private final String mPaymentMeanId;

    /**
     * The challenge is written under "challenge" because of this field annotation, even though its
     * constructor parameter has none.
     */
    @JsonProperty(CHALLENGE)
    private final String mChallenge;

    public PostSingleTopUpRequest(
            @JsonProperty(MSISDN) @NotNull String msisdn,
            @JsonProperty(AMOUNT) @NotNull MoneyAmount moneyAmount,
            @JsonProperty(PAYMENT_MEAN_ID) @NotNull String paymentMeanId,
            @Nullable String challenge) {

        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
        mMoneyAmount = Preconditions.checkNotNull(moneyAmount, "amount");
        mPaymentMeanId = Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        // Stored without a check, so a null challenge is allowed here, unlike the other three
        // values.
        mChallenge = challenge;
    }
}
