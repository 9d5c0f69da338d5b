package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.json.helpers.CardToken;

import java.math.BigDecimal;

/**
 * Card payment whose card data is entered in the SDK's card form. With a card token only the
 * security code is asked for, and only if requireSecurityCode is set.
 */
public class EvlabexCardPayment extends EvlabexPayment {

    private boolean attempt3d;
    private boolean requireSecurityCode;
    private CardToken cardToken;

    public EvlabexCardPayment(String signature, String requestID, String merchantAccountID,
                            EvlabexTransactionType transactionType, BigDecimal amount, String currency) {
        super(signature, null, null, requestID, merchantAccountID, transactionType, amount, currency);
    }

    protected EvlabexCardPayment(String signature, String requestTimeStamp, String requestSignature, String requestID,
                               String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency) {
        super(signature, requestTimeStamp, requestSignature, requestID, merchantAccountID, transactionType, amount,
                currency);
    }

    public boolean isAttempt3d() {
        return attempt3d;
    }

    public void setAttempt3d(boolean attempt3d) {
        this.attempt3d = attempt3d;
    }

    public boolean isRequireSecurityCode() {
        return requireSecurityCode;
    }

    public CardToken getCardToken() {
        return cardToken;
    }
}
