package de.evlabex.paymentsdk.models;

/**
 * Marks payments that are completed on the payment method's own web page.
 */
public interface WebViewable {
}
