/*
 * Answers the Italian transaction service's top-up creation, processing and status-update calls
 * with fixed JSON, declining until accept() is called and recording each status PATCH body. Tests
 * install it as the MockWebServer dispatcher, may call accept() before paying, and then read
 * statusUpdates(). dispatch runs on the server's threads while the test thread calls accept() and
 * reads the list, which is why the flag is volatile and the list synchronized.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Local stand-in for the operator's top-up and processing API, answering in the form of the
 * transaction models. It declines every payment unless the test calls {@link #accept()}.
 */
final class WindTestGateway extends Dispatcher {

    /**
     * Correlation id sent in both creation replies; the PATCH route matches only this id in its
     * path, so the service has to echo it back.
     */
    static final String REQUEST_ID = "req-1";

    private volatile boolean mAccepting;
    private final List<String> mStatusUpdates = Collections.synchronizedList(new ArrayList<String>());

    void accept() {
        mAccepting = true;
    }

    /**
     * Bodies of the PATCH calls that reported a transaction's status, in order.
     */
    List<String> statusUpdates() {
        return mStatusUpdates;
    }

    @Override
    public MockResponse dispatch(final RecordedRequest request) {
        final String path = request.getPath();
        // Reads a clone of the body so the recorded request stays readable for tests that later
        // call takeRequest().
        final String body = request.getBody().clone().readUtf8();
        if ("POST".equals(request.getMethod()) && path.equals("/wallet/v02/topup")) {
            // A creation body naming a paymentMethod gets a redirection reply for the Paypal
            // option; any other creation gets amount and signature metadata, and the processing
            // call must then send that signature in its TOKEN header or get 403.
            if (body.contains("paymentMethod")) {
                return json("{\"metadata\":{\"redirectionUrl\":\"https://paypal.test/checkout\",\"correlationId\":\"" + REQUEST_ID + "\"}}");
            }
            return json("{\"metadata\":{\"amount\":{\"value\":\"10\",\"currency\":\"EUR\",\"referenceId\":null},"
                    + "\"ip\":\"127.0.0.1\",\"signature\":\"signed-hash\",\"correlationId\":\"" + REQUEST_ID + "\","
                    + "\"timestamp\":\"20261215120000\"}}");
        }
        if ("POST".equals(request.getMethod()) && path.equals("/processings/topup")) {
            if (!"signed-hash".equals(request.getHeader("TOKEN"))) {
                return new MockResponse().setResponseCode(403);
            }
            return json("{\"transactionId\":\"tx-1\",\"status\":\"" + (mAccepting ? "Accepted" : "Failed") + "\",\"amount\":10}");
        }
        if ("PATCH".equals(request.getMethod()) && path.equals("/wallet/v02/topup/transactions/" + REQUEST_ID)) {
            mStatusUpdates.add(body);
            // Charged needs both an accepting gateway and a WaitingForCharge body; a Cancelled
            // body, or any body before accept(), yields Failed.
            final String status = mAccepting && body.contains("WaitingForCharge") ? "Charged" : "Failed";
            return json("{\"transactionId\":\"tx-1\",\"status\":\"" + status + "\",\"amount\":10,\"currency\":\"EUR\"}");
        }
        // Any other method or path gets 404.
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(final String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
