/*
 * Records the last response or error the SDK delivers and counts every call to either callback, so
 * tests can wait for a first report and then check that no second one follows.
 */
package de.evlabex.paymentsdk;

/**
 * Keeps what the SDK reported.
 */
final class RecordingListener implements EvlabexResponseListener {

    EvlabexPaymentResponse response;
    EvlabexResponseError error;
    int calls;

    @Override
    public void onResponse(EvlabexPaymentResponse paymentResponse) {
        response = paymentResponse;
        calls++;
    }

    @Override
    public void onError(EvlabexResponseError responseError) {
        error = responseError;
        calls++;
    }

    boolean reported() {
        return calls > 0;
    }
}
