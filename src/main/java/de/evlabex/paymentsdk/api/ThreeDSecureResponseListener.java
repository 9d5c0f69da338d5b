/*
 * Receives the outcome of the ACS post: a success flag, or an error for a failed request.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;

public interface ThreeDSecureResponseListener {
    void onResponse(boolean isSuccessful);
    void onError(EvlabexResponseError error, String responseBody);
}
