/*
 * Alipay payment that adds no fields to the common payment data and is marked WebViewable.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Alipay cross-border payment, completed on Alipay's page.
 */
public class EvlabexAlipayPayment extends EvlabexPayment implements WebViewable {

    public EvlabexAlipayPayment(String signature, String requestID, String merchantAccountID,
                              EvlabexTransactionType transactionType, BigDecimal amount, String currency) {
        // Passes null for the request time stamp and request signature, so this payment is built
        // with the signature form only.
        super(signature, null, null, requestID, merchantAccountID, transactionType, amount, currency);
    }
}
