package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Notification URL of a request, optionally bound to a transaction state.
 */
@Root(name = "notification")
public class Notification {

    @Attribute(name = "transaction-state", required = false)
    private String transactionState;

    @Attribute(name = "url", required = false)
    private String url;

    public Notification(String transactionState, String url) {
        this.transactionState = transactionState;
        this.url = url;
    }
}
