/*
 * SEPA payment: the common payment data plus mandate details. Merchant name, mandate id and
 * creditor id come in through the constructor; the other SEPA fields have only getters here.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * SEPA direct debit payment. The payer enters name and IBAN in the SDK's SEPA form and agrees to
 * the mandate of the named merchant.
 */
public class EvlabexSepaPayment extends EvlabexPayment {

    private String merchantName;
    private String mandateId;
    private String creditorId;
    /**
     * A boxed Boolean, so null can stand for "not given" alongside an explicit true or false.
     */
    private Boolean b2b;
    /**
     * These and periodic have no setters in this class, so after construction they read as null.
     */
    private Date mandateSignedDate;
    private Date dueDate;
    private Periodic periodic;

    public EvlabexSepaPayment(String signature, String requestID, String merchantAccountID,
                            EvlabexTransactionType transactionType, BigDecimal amount, String currency,
                            String merchantName, String mandateId, String creditorId) {
        // Signature form only: the time stamp and request signature are passed as null.
        super(signature, null, null, requestID, merchantAccountID, transactionType, amount, currency);
        this.merchantName = merchantName;
        this.mandateId = mandateId;
        this.creditorId = creditorId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMandateId() {
        return mandateId;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public Boolean getB2B() {
        return b2b;
    }

    public Date getMandateSignedDate() {
        return mandateSignedDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Periodic getPeriodic() {
        return periodic;
    }
}
