/*
 * Written as a payment-method element with the name as a required attribute. SimplePayment puts
 * exactly one of these in its list.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Payment method entry of a request.
 */
@Root(name = "payment-method")
public class PaymentMethod {

    @Attribute(name = "name")
    private String name;

    public PaymentMethod(String name) {
        this.name = name;
    }
}
