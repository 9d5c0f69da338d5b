/*
 * Optional listener role that receives the redirect URL for PayPal and Alipay replies.
 */
package de.evlabex.paymentsdk.api;

public interface RestClientWebViewResponseListener {
    void continueInWebViewTransaction(String url);
}
