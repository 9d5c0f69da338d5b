/*
 * Server client contract: init comes first; transactions are then signed by one signature or by a
 * timestamp plus a request signature; status checks and cancel follow.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;

public interface ServerApi {
    void init(ServerApiResponseListener serverApiListener, String environment, String wapiVersionPath, int timeout);
    void makeTransaction(SimplePayment payment, String signature);
    void makeTransaction(SimplePayment payment, String requestTimeStamp, String requestSignature);
    void checkTransactionStatus(String signature, String merchantAccountId, String requestId);
    void cancelPayment();
}
