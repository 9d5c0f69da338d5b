/*
 * Builds the PayPal XML body from the payment's common fields plus an optional periodic block and
 * a risk reference id. Both extras come straight from the EvlabexPayPalPayment passed in.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * PayPal request; a recurring payment carries its period and risk reference id.
 */
@Root(name = "payment")
public class PayPalPayment extends SimplePayment {

    @Element(name = "periodic", required = false)
    private Periodic periodic;

    @Element(name = "risk-reference-id", required = false)
    private String riskReferenceId;

    public PayPalPayment(EvlabexPayPalPayment payment, AccountHolder accountHolder) {
        super(payment, accountHolder, EvlabexPaymentType.PAYPAL.getValue());
        // The periodic element is built only when the payment has period data. Each enum part
        // becomes its text value, or null if unset, and a null child is left out of the XML.
        if (payment.getPeriodic() != null) {
            this.periodic = new Periodic(
                    payment.getPeriodic().getPeriodicType() != null ? payment.getPeriodic().getPeriodicType().getValue() : null,
                    payment.getPeriodic().getSequenceType() != null ? payment.getPeriodic().getSequenceType().getValue() : null);
        }
        // Copied as is, so a null id writes no risk-reference-id element.
        this.riskReferenceId = payment.getRiskReferenceId();
    }
}
