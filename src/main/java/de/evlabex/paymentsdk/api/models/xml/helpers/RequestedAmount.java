/*
 * Holds an amount and its currency for XML output through Simple XML. The currency becomes an
 * optional attribute and the amount becomes the element's text.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.math.BigDecimal;

/**
 * Amount with its currency, e.g. &lt;requested-amount currency="EUR"&gt;10.00&lt;/requested-amount&gt;.
 */
@Root
public class RequestedAmount {

    @Attribute(name = "currency", required = false)
    private String currency;

    @Text(required = false)
    private String value;

    public RequestedAmount(BigDecimal value, String currency) {
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+1 is written as "10"
        // rather than "1E+1". A null amount leaves the text unset.
        this.value = value != null ? value.toPlainString() : null;
        this.currency = currency;
    }
}
