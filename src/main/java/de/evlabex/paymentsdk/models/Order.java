/*
 * Serializable order data attached to a payment: free-text detail, number, descriptor and a list
 * of OrderItem entries.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;
import java.util.List;

/**
 * Order a payment belongs to.
 */
public class Order implements Serializable {

    private String detail;
    private String number;
    private String descriptor;
    /**
     * The getter returns the held list itself, not a copy. Null means the order has no item list.
     */
    private List<OrderItem> orderItems;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNumber() {
        return number;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }
}
