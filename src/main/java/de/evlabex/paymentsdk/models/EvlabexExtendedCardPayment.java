package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;

import java.math.BigDecimal;

/**
 * Card payment whose card data the app collects itself (card bundle) and sends without the SDK's
 * payment screen. It uses the request time stamp and request signature.
 */
public class EvlabexExtendedCardPayment extends EvlabexCardPayment {

    private CardBundle cardBundle;

    public EvlabexExtendedCardPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                                    EvlabexTransactionType transactionType, BigDecimal amount, String currency,
                                    String requestSignature) {
        super(null, requestTimeStamp, requestSignature, requestID, merchantAccountID, transactionType, amount,
                currency);
    }

    public CardBundle getCardBundle() {
        return cardBundle;
    }

    public void setCardBundle(CardBundle cardBundle) {
        this.cardBundle = cardBundle;
    }
}
