/*
 * Sends only the common SimplePayment fields plus the given account holder, with the payment
 * method named by EvlabexPaymentType.ALIPAY. No Alipay-specific XML elements are added.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;

import org.simpleframework.xml.Root;

/**
 * Alipay cross-border request.
 */
@Root(name = "payment")
public class AlipayPayment extends SimplePayment {

    public AlipayPayment(EvlabexAlipayPayment payment, AccountHolder accountHolder) {
        super(payment, accountHolder, EvlabexPaymentType.ALIPAY.getValue());
    }
}
