/*
 * Tests the top-up service against a MockWebServer whose dispatcher answers by method and path,
 * declining payments with a 402 unless mAccepting is set. setUp builds the service from two API
 * interfaces that share the server URL, and passes an immediate scheduler so every observable runs
 * on the test thread. Each test collects all emitted states with toList().toBlocking() and judges
 * the outcome by the last one. Recorded requests are then read back in the order the server
 * received them, so assertions follow the service's call order.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.auto.model.RecurringStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.StrategyType;
import com.jaldatro.veon.sdk.finance.auto.model.ThresholdStrategy;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Top-ups paid with a saved payment mean and auto top-up strategies, against a local wallet API
 * that declines payments unless the test accepts.
 */
public class TransactionServiceImplTest {

    /**
     * Volatile because the server's dispatcher thread reads it while the test thread writes it;
     * left false, every payment call is declined.
     */
    private volatile boolean mAccepting;
    private MockWebServer mServer;
    private TransactionServiceImpl mService;

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                // The method and path form one key, so a wrong verb on a known path falls through
                // to the final 404.
                final String call = request.getMethod() + " " + request.getPath();
                if (call.equals("POST /wallet/v02/topup")) {
                    return mAccepting
                            ? new MockResponse().setHeader("Content-Type", "application/json")
                                    .setBody("{\"transactionId\":\"tx-9\",\"currency\":\"EUR\",\"amount\":10}")
                            : declined();
                }
                if (call.equals("POST /wallet/v02/topup/auto")) {
                    return mAccepting ? new MockResponse().setResponseCode(201) : declined();
                }
                // Deleting an auto top-up and updating a payment mean both get an empty 204,
                // whatever mAccepting is.
                if (call.equals("DELETE /wallet/v02/topup/auto/auto-1") || call.equals("PUT /wallet/v02/payment-means/pm-1")) {
                    return new MockResponse().setResponseCode(204);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        // Forwards each request unchanged; it only fills the interceptor slot that createService
        // takes.
        final Interceptor passThrough = new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
        final String baseUrl = mServer.url("/").toString();
        mService = new TransactionServiceImpl(ApiServiceProvider.createService(TransactionApi.class, passThrough, baseUrl),
                ApiServiceProvider.createService(PaymentMeansApi.class, passThrough, baseUrl), Schedulers.immediate());
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * A 402 with a JSON error body, the response the service must turn into a FetchingError.
     */
    private static MockResponse declined() {
        return new MockResponse().setResponseCode(402).setHeader("Content-Type", "application/json")
                .setBody("{\"code\":\"payment_declined\",\"message\":\"Payment declined\"}");
    }

    private static MoneyAmount tenEuro() {
        return new MoneyAmount(new BigDecimal("10"), "EUR", null);
    }

    /**
     * Throws IndexOutOfBoundsException if the flow emitted no state at all.
     */
    private static State last(final List<State> states) {
        return states.get(states.size() - 1);
    }

    /**
     * The saved card is pm-1, whose masked number ends in 1111; keepRecord goes into the
     * Transaction and decides whether the card is updated after payment.
     */
    private List<State> payWithSavedCard(final boolean keepRecord) {
        final SavedPaymentMean card = new SavedPaymentMean("pm-1", "**** 1111", PaymentMeanType.PAYMENT_CARD, "VISA");
        return mService.singleTransaction(new RxPair<Transaction, PaymentOption>(new Transaction(tenEuro(), "+393471234567", keepRecord, null), card))
                .toList().toBlocking().single();
    }

    @Test
    public void acceptedSavedCardTopUpSucceedsAndKeptCardBecomesDefault() throws InterruptedException {
        mAccepting = true;

        // The casts fail with ClassCastException if the flow ended in any state other than a
        // completed payment.
        final PaymentSuccessful paid = (PaymentSuccessful) ((FetchingCompleted<?>) last(payWithSavedCard(true))).getContent();

        assertEquals("tx-9", paid.getId());
        assertEquals("1111", paid.getTail());
        // The first recorded request is the top-up POST; its JSON body must name the card id and
        // the phone number.
        final String body = mServer.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"paymentMeanId\":\"pm-1\"") && body.contains("\"msisdn\":\"+393471234567\""));
        // The second request comes only after the accepted payment: the PUT on the kept card.
        assertEquals("PUT /wallet/v02/payment-means/pm-1", requestLine(mServer.takeRequest()));
    }

    @Test
    public void declinedSavedCardTopUpEndsInErrorAndChangesNoDefault() throws InterruptedException {
        assertTrue(last(payWithSavedCard(true)) instanceof FetchingError);

        // The request count of 1 shows the declined top-up was the only call, with no PUT on the
        // card after it.
        mServer.takeRequest();
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void savedCardTopUpAsksForTheTopUpEndpointNotTheAutoTopUpOne() throws InterruptedException {
        mAccepting = true;
        payWithSavedCard(false);

        // The request carries the endpoint name in this header, which tells the single top-up call
        // apart from the auto top-up one.
        assertEquals("createTopUp", mServer.takeRequest().getHeader("veon_dynamic_url"));
    }

    @Test
    public void autoTopUpIsCreatedWithTheChosenStrategyAndCancelledById() throws Exception {
        mAccepting = true;
        final ObjectMapper mapper = new ObjectMapper();
        // The strategy is built from a JSON tree holding a 5 EUR threshold.
        final ThresholdStrategy threshold = ThresholdStrategy.newInstance("threshold-1", StrategyType.THRESHOLD,
                mapper.readTree("{\"amount\":5,\"currency\":\"EUR\"}"));

        assertTrue(last(mService.recurringTransaction("+393471234567", tenEuro(), "pm-1", threshold).toList().toBlocking().single())
                instanceof FetchingCompleted);
        final String body = mServer.takeRequest().getBody().readUtf8();
        // The strategy is sent as a nested object carrying its type and id.
        assertTrue(body, body.contains("\"strategy\":{") && body.contains("\"type\":\"THRESHOLD\"") && body.contains("\"id\":\"threshold-1\""));

        // The dispatcher answers this DELETE with 204, which should complete the flow.
        assertTrue(last(mService.deleteRecurringTransaction("auto-1").toList().toBlocking().single()) instanceof FetchingCompleted);
        assertEquals("DELETE /wallet/v02/topup/auto/auto-1", requestLine(mServer.takeRequest()));
    }

    @Test
    public void declinedRecurringAutoTopUpIsNotCreated() throws Exception {
        // mAccepting stays false, so the auto top-up POST gets the 402.
        final RecurringStrategy monthly = RecurringStrategy.newInstance("recurring-1", StrategyType.RECURRING,
                new ObjectMapper().readTree("{\"recurrence\":\"P1M\"}"));

        assertTrue(last(mService.recurringTransaction("+393471234567", tenEuro(), "pm-1", monthly).toList().toBlocking().single())
                instanceof FetchingError);
        final String body = mServer.takeRequest().getBody().readUtf8();
        // Even a declined creation has sent the P1M recurrence in its body.
        assertTrue(body, body.contains("\"recurrence\":\"P1M\""));
    }

    /**
     * Builds the same method-and-path key that the dispatcher matches on.
     */
    private static String requestLine(final RecordedRequest request) {
        return request.getMethod() + " " + request.getPath();
    }
}
