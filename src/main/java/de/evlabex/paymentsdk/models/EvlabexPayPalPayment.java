/*
 * PayPal payment: the common payment data plus a periodic setting and a risk reference id, marked
 * WebViewable.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * PayPal payment, completed on PayPal's page. A recurring payment carries a risk reference id.
 */
public class EvlabexPayPalPayment extends EvlabexPayment implements WebViewable {

    private Periodic periodic;
    private String riskReferenceId;

    public EvlabexPayPalPayment(String signature, String requestID, String merchantAccountID,
                              EvlabexTransactionType transactionType, BigDecimal amount, String currency) {
        // Like the other signature-based payments, this passes null for the time stamp and request
        // signature.
        super(signature, null, null, requestID, merchantAccountID, transactionType, amount, currency);
    }

    public Periodic getPeriodic() {
        return periodic;
    }

    public String getRiskReferenceId() {
        return riskReferenceId;
    }

    /**
     * The only setter this class adds, so the risk reference id is null until the caller supplies
     * it.
     */
    public void setRiskReferenceId(String riskReferenceId) {
        this.riskReferenceId = riskReferenceId;
    }
}
