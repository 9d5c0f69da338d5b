/*
 * Server client callbacks: transaction replies and failures, status-check replies, and an
 * environment the API factory rejected.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;

public interface ServerApiResponseListener {
    void onServerResponse(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexError,
                          String errorMessage);
    void onCheckPaymentServerResponse(PaymentResponseWrapper responseWrapper, String errorMessage);
    void onInvalidEnvironmentExceptionThrown();
}
