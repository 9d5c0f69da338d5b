/*
 * Receives how a web-view payment flow ended. handleWebviewResponse calls one of these methods for
 * each finished flow.
 */
package de.evlabex.paymentsdk.helpers.communication;

public interface ResponseHelperListener {

    void onWebViewFlowFinished(String redirectUrl, String transactionId);

    void onConnectionError();

    void onUserCanceled();

    void onPaymentError();

    void onCheckPaymentNeeded();

    void onTimeoutExpired();

}
