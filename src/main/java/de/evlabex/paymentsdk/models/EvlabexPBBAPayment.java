/*
 * PBBA payment that extends the common payment data with three extra strings. They are given at
 * construction and exposed read-only.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Pay by Bank app payment. Its Zapp values travel as custom fields.
 */
public class EvlabexPBBAPayment extends EvlabexPayment {

    /**
     * Fixed after construction, because there are no setters, so all three must be known when the
     * payment is built.
     */
    private String zappTransactionType;
    private String deliveryType;
    private String retVal;

    public EvlabexPBBAPayment(String signature, String requestID, String merchantAccountID,
                            EvlabexTransactionType transactionType, BigDecimal amount, String currency,
                            String zappTransactionType, String deliveryType, String retVal) {
        // Null time stamp and request signature make this a signature-form payment, though the
        // base class setters can still fill them in later.
        super(signature, null, null, requestID, merchantAccountID, transactionType, amount, currency);
        this.zappTransactionType = zappTransactionType;
        this.deliveryType = deliveryType;
        this.retVal = retVal;
    }

    public String getZappTransactionType() {
        return zappTransactionType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getRetVal() {
        return retVal;
    }
}
