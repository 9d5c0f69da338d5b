/*
 * Every subclass constructor shown calls the three-argument constructor, which copies the shared
 * values from an EvlabexPayment and puts a single payment-method entry in the list. The public
 * setters then add what that constructor leaves unset, such as shipping, IP address, order data,
 * descriptor, notifications, order items and custom fields. Simple XML writes the fields as
 * children of the root element payment. Each of the four lists becomes a wrapper element holding
 * one entry element per item.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.xml.helpers.Notification;
import de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem;
import de.evlabex.paymentsdk.api.models.xml.helpers.PaymentMethod;
import de.evlabex.paymentsdk.api.models.xml.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Shipping;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment request body sent to the gateway as XML. The subclasses add the data of their payment
 * method. Unset values are left out of the XML.
 */
@Root(name = "payment")
public class SimplePayment {

    @Element(name = "merchant-account-id", required = false)
    private String merchantAccountId;

    @Element(name = "request-id", required = false)
    private String requestId;

    @Element(name = "transaction-type", required = false)
    private String transactionType;

    @Element(name = "requested-amount", required = false)
    private RequestedAmount requestedAmount;

    @Element(name = "parent-transaction-id", required = false)
    private String parentTransactionId;

    @Element(name = "account-holder", required = false)
    private AccountHolder accountHolder;

    @Element(name = "shipping", required = false)
    private Shipping shipping;

    @Element(name = "ip-address", required = false)
    private String ipAddress;

    @Element(name = "order-number", required = false)
    private String orderNumber;

    @Element(name = "order-detail", required = false)
    private String orderDetail;

    @Element(name = "descriptor", required = false)
    private String descriptor;

    /**
     * Written as a notifications wrapper with one notification entry per item. A null list writes
     * nothing.
     */
    @ElementList(name = "notifications", entry = "notification", required = false)
    private List<Notification> notifications;

    @ElementList(name = "order-items", entry = "order-item", required = false)
    private List<OrderItem> orderItems;

    @ElementList(name = "custom-fields", entry = "custom-field", required = false)
    private List<CustomField> customFields;

    /**
     * Filled only by setPaymentMethod, which leaves exactly one entry in it.
     */
    @ElementList(name = "payment-methods", entry = "payment-method", required = false)
    private List<PaymentMethod> paymentMethods;

    /**
     * Package-private and sets nothing, so a subclass using it must name the payment method
     * itself, as CardPayment does. All other fields stay null until their setters run.
     */
    SimplePayment() {
    }

    /**
     * Copies the values every payment method sends and names the payment method.
     */
    SimplePayment(EvlabexPayment payment, AccountHolder accountHolder, String paymentMethodName) {
        this.merchantAccountId = payment.getMerchantAccountID();
        this.requestId = payment.getRequestID();
        // The transaction type is sent as its text value. A null type yields a null field, so no
        // element is written and nothing is thrown.
        this.transactionType = payment.getTransactionType() != null ? payment.getTransactionType().getValue() : null;
        // A requested-amount object is always built here, whatever the payment's amount and
        // currency are.
        this.requestedAmount = new RequestedAmount(payment.getAmount(), payment.getCurrency());
        this.parentTransactionId = payment.getParentTransactionID();
        // The holder comes in already built from the caller rather than being read from the
        // payment.
        this.accountHolder = accountHolder;
        setPaymentMethod(paymentMethodName);
    }

    /**
     * Final, so calling it from the constructor can never run subclass code. It replaces the list
     * rather than appending, so a second call leaves only the new method.
     */
    final void setPaymentMethod(String paymentMethodName) {
        this.paymentMethods = new ArrayList<>();
        this.paymentMethods.add(new PaymentMethod(paymentMethodName));
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setRequestedAmount(RequestedAmount requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setParentTransactionId(String parentTransactionId) {
        this.parentTransactionId = parentTransactionId;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up when the payment
     * is serialized.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }
}
