/*
 * Callbacks through which RestClientImpl reports a payment: final replies, errors as an id plus a
 * string resource id, and hand-offs to the 3-D Secure, OTP and PBBA flows.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;

public interface RestClientResponseListener {
    void initRestApi();
    void onResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError);
    void onPbbaResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexError);
    void onCheckPaymentPollingStarted();
    /**
     * errorMessageId is a string resource id; RestClientImpl passes -1 or -2 as errorId.
     */
    void onErrorResponseSent(int errorId, int errorMessageId);
    void continueInThreeDTransaction(ThreeDBundle threeDBundle);
    void openThreeDWebPage();
    void continueInOtpFlow(OtpBundle otpBundle);
    void continueInPbbaFlow(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexError);
    void invalidEnvironmentExceptionThrown();
}
