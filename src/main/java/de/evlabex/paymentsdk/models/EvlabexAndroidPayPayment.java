package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Card payment authorised by Android Pay; only the card brand is known to the SDK.
 */
public class EvlabexAndroidPayPayment extends EvlabexCardPayment {

    private CardBrand cardBrand;

    public EvlabexAndroidPayPayment(String signature, String requestID, String merchantAccountID,
                                  EvlabexTransactionType transactionType, BigDecimal amount, String currency,
                                  CardBrand cardBrand) {
        super(signature, requestID, merchantAccountID, transactionType, amount, currency);
        this.cardBrand = cardBrand;
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }
}
