/*
 * Runs a MockWebServer that plays the payment gateway for the client tests. start installs a
 * dispatcher that records each request in a blocking queue and replies with the next queued
 * answer, or with a declined payment when none is queued. It then registers the server's host and
 * port as the local host. Tests queue answers in the order the SDK will send requests, then wait
 * with takeRequest or idleUntil. Both keep running the main looper, because replies arrive on
 * other threads and are handed back to it. json and payment build the reply bodies.
 */
package de.evlabex.paymentsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.evlabex.paymentsdk.api.ServerEnvironment;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Local stand-in of the payment gateway for the tests, reached as EvlabexEnvironment.LOCAL. It
 * answers every request with a declined payment unless the test queued another answer.
 */
final class TestGateway {

    /**
     * Package-visible so that tests can read its request count and build URLs on it.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * A concurrent queue, because the dispatcher polls it on the server's threads while tests add
     * to it from the test thread.
     */
    private final ConcurrentLinkedQueue<MockResponse> answers = new ConcurrentLinkedQueue<>();
    /**
     * A blocking queue, so takeRequest can wait with a timeout for the next recorded request.
     */
    private final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.poll();
                // When no answer is queued, a request the test did not plan for gets a failed
                // payment with status 500.1051.
                return answer != null ? answer : json(payment("failed", "500.1051", "Transaction declined.", ""));
            }
        });
        server.start();
        // Called after server.start, since the port is only known once the server is listening.
        ServerEnvironment.setLocalHost(server.getHostName() + ":" + server.getPort());
    }

    void shutdown() throws IOException {
        server.shutdown();
    }

    void answer(MockResponse response) {
        answers.add(response);
    }

    /**
     * Waits for the next request the SDK sends, running the main looper meanwhile.
     */
    RecordedRequest takeRequest() throws InterruptedException {
        // Polls in 20 ms slices for up to 10 seconds, idling the looper between polls so work the
        // SDK posts to the main thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = requests.poll(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request reached the gateway");
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on other threads).
     */
    static void idleUntil(Condition condition) throws InterruptedException {
        // Checks the condition first, so it returns at once if the condition already holds;
        // otherwise each round idles the looper and sleeps 10 ms, and it fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A single-method interface, so tests can pass a lambda or a method reference such as
     * listener::reported.
     */
    interface Condition {
        boolean holds();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * A gateway payment reply; extra holds further members, each followed by a comma.
     */
    static String payment(String state, String statusCode, String statusDescription, String extra) {
        // Defaults the reply's payment method to creditcard.
        return payment(state, statusCode, statusDescription, extra, "{\"name\":\"creditcard\"}");
    }

    /**
     * paymentMethod is the JSON object of the reply's payment method.
     */
    static String payment(String state, String statusCode, String statusDescription, String extra,
                          String paymentMethod) {
        // extra is placed first so that its trailing comma joins the fixed members. Every reply
        // carries transaction tx-1, request req-1, merchant merchant-1 and 10.00 EUR.
        return "{\"payment\":{" + extra
                + "\"merchant-account-id\":{\"value\":\"merchant-1\"},"
                + "\"transaction-id\":\"tx-1\","
                + "\"request-id\":\"req-1\","
                + "\"transaction-type\":\"purchase\","
                + "\"transaction-state\":\"" + state + "\","
                + "\"statuses\":{\"status\":[{\"code\":\"" + statusCode + "\",\"description\":\"" + statusDescription
                + "\",\"severity\":\"information\"}]},"
                + "\"requested-amount\":{\"value\":10.00,\"currency\":\"EUR\"},"
                + "\"card-token\":{\"token-id\":\"4819253888096002\",\"masked-account-number\":\"411111******1111\"},"
                + "\"payment-methods\":{\"payment-method\":[" + paymentMethod + "]}"
                + "}}";
    }

    /**
     * A success reply with status 201.0000 and the creditcard method.
     */
    static String accepted() {
        return payment("success", "201.0000", "The resource was successfully created.", "");
    }
}
