/*
 * One order item, filled through setters and written as an order-item element whose children are
 * all optional. Unset children are left out.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.math.BigDecimal;

/**
 * Order item of a request.
 */
@Root(name = "order-item")
public class OrderItem {

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "article-number", required = false)
    private String articleNumber;

    /**
     * Amount and tax amount reuse the same RequestedAmount element type as the payment's requested
     * amount.
     */
    @Element(name = "amount", required = false)
    private RequestedAmount amount;

    @Element(name = "tax-amount", required = false)
    private RequestedAmount taxAmount;

    /**
     * BigDecimal keeps the rate's exact decimal text, so for example 19.00 is written as 19.00,
     * which a double would not preserve.
     */
    @Element(name = "tax-rate", required = false)
    private BigDecimal taxRate;

    /**
     * Integer rather than int, so an unset quantity is null and omitted instead of being written
     * as 0.
     */
    @Element(name = "quantity", required = false)
    private Integer quantity;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public void setAmount(RequestedAmount amount) {
        this.amount = amount;
    }

    public void setTaxAmount(RequestedAmount taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
