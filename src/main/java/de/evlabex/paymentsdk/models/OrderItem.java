/*
 * Serializable line of an order with name, description, article number, quantity and amounts, each
 * read-only through a getter.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Item of an order. Amounts are in the payment's currency.
 */
public class OrderItem implements Serializable {

    private String name;
    private String description;
    private String articleNumber;
    /**
     * Boxed types, so each value can be null when not given. taxRate is its own field and is not
     * derived from amount and taxAmount.
     */
    private Integer quantity;
    private BigDecimal amount;
    private BigDecimal taxAmount;
    private BigDecimal taxRate;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }
}
