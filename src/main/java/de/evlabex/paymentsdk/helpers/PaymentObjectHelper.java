package de.evlabex.paymentsdk.helpers;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

/**
 * Tells the payment method of a payment object from its class.
 */
public class PaymentObjectHelper {

    /**
     * Returns null for a null payment or a kind the SDK does not know.
     */
    public static EvlabexPaymentType decidePaymentType(EvlabexPayment payment) {
        if (payment instanceof EvlabexCardPayment) {
            return EvlabexPaymentType.CARD;
        } else if (payment instanceof EvlabexPayPalPayment) {
            return EvlabexPaymentType.PAYPAL;
        } else if (payment instanceof EvlabexSepaPayment) {
            return EvlabexPaymentType.SEPA;
        } else if (payment instanceof EvlabexAlipayPayment) {
            return EvlabexPaymentType.ALIPAY;
        } else if (payment instanceof EvlabexPBBAPayment) {
            return EvlabexPaymentType.PBBA;
        }
        return null;
    }
}
