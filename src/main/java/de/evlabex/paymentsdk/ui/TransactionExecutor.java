package de.evlabex.paymentsdk.ui;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

/**
 * Sends a request built by a payment form.
 */
public interface TransactionExecutor {

    void makeTransaction(SimplePayment simplePayment, EvlabexPayment payment);
}
