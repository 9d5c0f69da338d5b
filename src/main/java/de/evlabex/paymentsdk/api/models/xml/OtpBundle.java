package de.evlabex.paymentsdk.api.models.xml;

import java.io.Serializable;

/**
 * Data of the OTP step: the transaction asking for the code, its amount, the attempts made so far
 * and the code the user entered.
 */
public class OtpBundle implements Serializable {

    private String transactionId;
    private String amount;
    private String currency;
    private int otpAttemptsCount;
    private String code;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getOtpAttemptsCount() {
        return otpAttemptsCount;
    }

    public void setOtpAttemptsCount(int otpAttemptsCount) {
        this.otpAttemptsCount = otpAttemptsCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
