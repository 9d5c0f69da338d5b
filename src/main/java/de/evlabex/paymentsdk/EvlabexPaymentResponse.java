/*
 * Holds one payment as the gateway reports it, filled by Gson from the response JSON. Each field's
 * SerializedName is the gateway's hyphenated key, so the annotation rather than the Java field
 * name decides what is parsed. The nested helper types carry structured parts such as state,
 * statuses, amount, holder, token and 3-D Secure data. The class is Serializable, so each nested
 * type must be serializable too for the object to be serialized.
 */
package de.evlabex.paymentsdk;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.api.models.json.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.json.helpers.CardToken;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.json.helpers.MerchantAccountId;
import de.evlabex.paymentsdk.api.models.json.helpers.Notifications;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.json.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;

import java.io.Serializable;

/**
 * Payment as the gateway reports it; handed to EvlabexResponseListener.onResponse.
 */
public class EvlabexPaymentResponse implements Serializable {

    /**
     * Gson matches the JSON key "merchant-account-id" here, not the field name; the same holds for
     * every annotated field below.
     */
    @SerializedName("merchant-account-id")
    private MerchantAccountId merchantAccountId;

    @SerializedName("transaction-id")
    private String transactionId;

    @SerializedName("request-id")
    private String requestId;

    @SerializedName("transaction-type")
    private String transactionType;

    @SerializedName("transaction-state")
    private TransactionState transactionState;

    /**
     * A boxed Long, so a response without a completion time leaves it null instead of 0.
     */
    @SerializedName("completion-time-stamp")
    private Long completionTimestamp;

    @SerializedName("statuses")
    private Statuses statuses;

    @SerializedName("requested-amount")
    private RequestedAmount requestedAmount;

    @SerializedName("account-holder")
    private AccountHolder accountHolder;

    @SerializedName("card-token")
    private CardToken cardToken;

    /**
     * Notifications, custom fields and the 3-D Secure part have getters but no setters, so only
     * JSON parsing fills them.
     */
    @SerializedName("notifications")
    private Notifications notifications;

    @SerializedName("custom-fields")
    private CustomFields customFields;

    @SerializedName("payment-methods")
    private PaymentMethods paymentMethods;

    @SerializedName("three-d")
    private ThreeD threeD;

    public void setMerchantAccountId(MerchantAccountId merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Null when the response JSON has no "transaction-state" key, since Gson leaves missing fields
     * unset; callers should check before use.
     */
    public TransactionState getTransactionState() {
        return transactionState;
    }

    public void setTransactionState(TransactionState transactionState) {
        this.transactionState = transactionState;
    }

    public void setCompletionTimestamp(Long completionTimestamp) {
        this.completionTimestamp = completionTimestamp;
    }

    /**
     * Also null when the JSON lacks "statuses"; the same applies to every object-typed getter in
     * this class.
     */
    public Statuses getStatuses() {
        return statuses;
    }

    public void setStatuses(Statuses statuses) {
        this.statuses = statuses;
    }

    public RequestedAmount getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(RequestedAmount requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setAccountHolder(AccountHolder accountHolder) {
        this.accountHolder = accountHolder;
    }

    /**
     * The card token comes from the "card-token" key and stays null when the gateway sends none.
     */
    public CardToken getCardToken() {
        return cardToken;
    }

    public void setCardToken(CardToken cardToken) {
        this.cardToken = cardToken;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public ThreeD getThreeD() {
        return threeD;
    }
}
