/*
 * Abstract base for each payment kind, holding request identity and authentication values,
 * transaction type, amount and currency, plus optional customer, notification and order data.
 * Subclasses call the protected constructor with either a signature or a time stamp and request
 * signature, passing null for the other. Setters then let callers fill or change most values, but
 * not the signature, IP address or locale. The class is Serializable, and the nested model types
 * it holds are Serializable too.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Data common to every payment sent through the SDK. A payment carries either a signature (the
 * gateway's v2 API) or a request time stamp with a request signature.
 */
public abstract class EvlabexPayment implements Serializable {

    /**
     * Set only through the constructor. Either this or the time stamp and request signature pair
     * is expected to be present, but the constructor does not check which one.
     */
    private String signature;
    /**
     * Both have setters, so a payment built with a signature can still get a time stamp and
     * request signature after construction.
     */
    private String requestTimeStamp;
    private String requestSignature;
    private String requestID;
    private String merchantAccountID;
    private EvlabexTransactionType transactionType;
    /**
     * BigDecimal keeps the exact decimal value. RequestedAmount later writes it with
     * toPlainString, so 10.00 stays "10.00".
     */
    private BigDecimal amount;
    private String currency;
    /**
     * Optional values, null unless set. parentTransactionID has a setter; ipAddress and locale
     * have only getters here.
     */
    private String parentTransactionID;
    private String ipAddress;
    private String locale;
    /**
     * Both hold a CustomerData. Despite its name, shippingAddress is a whole person with name,
     * contact details and an Address.
     */
    private CustomerData accountHolder;
    private CustomerData shippingAddress;
    /**
     * The setter stores the list reference as given. A null list means no notifications were
     * configured.
     */
    private List<Notification> notifications;
    private Order order;

    /**
     * Stores the values without validation, so a null amount or currency is accepted here.
     */
    protected EvlabexPayment(String signature, String requestTimeStamp, String requestSignature, String requestID,
                           String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount,
                           String currency) {
        this.signature = signature;
        this.requestTimeStamp = requestTimeStamp;
        this.requestSignature = requestSignature;
        this.requestID = requestID;
        this.merchantAccountID = merchantAccountID;
        this.transactionType = transactionType;
        this.amount = amount;
        this.currency = currency;
    }

    public String getSignature() {
        return signature;
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public String getRequestSignature() {
        return requestSignature;
    }

    public void setRequestSignature(String requestSignature) {
        this.requestSignature = requestSignature;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getMerchantAccountID() {
        return merchantAccountID;
    }

    public void setMerchantAccountID(String merchantAccountID) {
        this.merchantAccountID = merchantAccountID;
    }

    public EvlabexTransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(EvlabexTransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getParentTransactionID() {
        return parentTransactionID;
    }

    public void setParentTransactionID(String parentTransactionID) {
        this.parentTransactionID = parentTransactionID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocale() {
        return locale;
    }

    public CustomerData getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(CustomerData accountHolder) {
        this.accountHolder = accountHolder;
    }

    public CustomerData getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(CustomerData shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
