/*
 * Drives WindTransactionService and WindPayPalServiceImpl against WindTestGateway on a
 * MockWebServer, checking the emitted State sequences, the request bodies and the status PATCHes
 * the gateway recorded. JUnit builds a new test object per test, so each test gets a fresh
 * gateway, and setUp starts a fresh server. Both APIs point at that one server with the immediate
 * scheduler, so every stream runs on the calling thread. pay collects a whole single-transaction
 * stream, and content() unpacks one completed state.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Paypal;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Single top-ups through the Italian PSP, card and PayPal, against a local gateway that declines
 * unless the test accepts.
 */
public class WindTransactionServiceTest {

    /**
     * Gateway state such as accept() and the recorded updates never leaks between tests, because
     * this object is rebuilt per test.
     */
    private final WindTestGateway mGateway = new WindTestGateway();
    private MockWebServer mServer;
    private WindInitApi mInitApi;
    private WindTransactionService mService;

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(mGateway);
        mServer.start();
        // Forwards each request unchanged; it fills the interceptor argument of createService
        // without altering traffic.
        final Interceptor passThrough = new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
        final String baseUrl = mServer.url("/").toString();
        mInitApi = ApiServiceProvider.createService(WindInitApi.class, passThrough, baseUrl);
        // Schedulers.immediate() keeps the work on the calling thread, so the blocking collection
        // in pay sees the full sequence without extra waiting.
        mService = new WindTransactionService(Schedulers.immediate(),
                ApiServiceProvider.createService(WindFinanceApi.class, passThrough, baseUrl), mInitApi);
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    private static Transaction topUp() {
        // A 10 EUR top-up to a number with the +39 prefix; the card test expects the processing
        // body to carry the msisdn without that prefix.
        return new Transaction(new MoneyAmount(new BigDecimal("10"), "EUR", null), "+393471234567", false, null);
    }

    private List<State> pay(final PaymentOption paymentOption) {
        // toList().toBlocking().single() waits for completion and returns every state in order; a
        // stream that never completes would hang the test here.
        return mService.singleTransaction(new RxPair<Transaction, PaymentOption>(topUp(), paymentOption))
                .toList().toBlocking().single();
    }

    private static Object content(final State state) {
        // Throws ClassCastException for a state that is not FetchingCompleted, such as the initial
        // FetchingStart, so a wrong sequence fails loudly.
        return ((FetchingCompleted<?>) state).getContent();
    }

    @Test
    public void acceptedCardPaymentSucceedsAndIsReportedAsSuccess() throws InterruptedException {
        // Accepting first makes processing answer Accepted, which the service reports to the
        // gateway as Success.
        mGateway.accept();

        final List<State> states = pay(new CreditCard("4111111111111111", "3", "27", "123", "VISA"));

        // A card payment yields exactly a start state and one completed state, with no
        // intermediate steps.
        assertEquals(2, states.size());
        assertTrue(states.get(0) instanceof FetchingStart);
        final PaymentSuccessful paid = (PaymentSuccessful) content(states.get(1));
        assertEquals("tx-1", paid.getId());
        // compareTo is used because BigDecimal.equals also compares scale, so 10 and 10.00 would
        // differ.
        assertEquals(0, new BigDecimal("10").compareTo(paid.getReceivedAmount().getValue()));
        assertTrue(paid.getTail().endsWith("1111"));

        mServer.takeRequest(); // the top-up creation
        // Requests queue in arrival order, so the second one is the processing call, which must
        // carry the card number and the stripped msisdn.
        final RecordedRequest processing = mServer.takeRequest();
        final String body = processing.getBody().readUtf8();
        assertTrue(body, body.contains("\"msisdn\":\"3471234567\""));
        assertTrue(body, body.contains("\"pan\":\"4111111111111111\""));
        // The list's toString shows exactly one PATCH body, Success, sent after the accepted
        // processing.
        assertEquals("[{\"status\":\"Success\"}]", mGateway.statusUpdates().toString());
    }

    @Test
    public void declinedCardPaymentFailsAndIsReportedAsFailed() {
        final List<State> states = pay(new CreditCard("4111111111111111", "3", "27", "123", "VISA"));

        // Without accept() processing answers Failed, and the service PATCHes Failed exactly once.
        assertTrue(content(states.get(states.size() - 1)) instanceof PaymentFailed);
        assertEquals("[{\"status\":\"Failed\"}]", mGateway.statusUpdates().toString());
    }

    @Test
    public void payPalPaymentCompletesWhenTheReturnUrlComesBack() {
        mGateway.accept();

        // Index 1 follows the FetchingStart; the redirection reply becomes PaypalProcessing
        // carrying the redirection URL and the gateway's correlation id.
        final PaypalProcessing processing = (PaypalProcessing) content(pay(new Paypal("PAYPAL")).get(1));
        assertEquals("https://paypal.test/checkout", processing.getProcessingUrl());
        assertEquals(WindTestGateway.REQUEST_ID, processing.getProcessingId());

        // PayPal sends the browser back to the termination URL with the outcome in path and query.
        final String returnUrl = processing.getTerminationUrl() + "complete?transactionId=pp-1&callId=call-1&PayerID=payer-1&token=tok-1";
        // Completion uses only the init API; the still-accepting gateway answers the
        // WaitingForCharge PATCH with Charged, which ends in PaymentSuccessful with the gateway's
        // transaction id.
        final List<State> states = new WindPayPalServiceImpl(Schedulers.immediate(), mInitApi)
                .completeTransaction(Observable.just(new RxPair<CharSequence, CharSequence>(processing.getProcessingId(), returnUrl)))
                .toList().toBlocking().single();

        final PaymentSuccessful paid = (PaymentSuccessful) content(states.get(states.size() - 1));
        assertEquals("tx-1", paid.getId());
        // The first PATCH carries the payer id taken from the PayerID query parameter of the
        // return URL.
        final String update = mGateway.statusUpdates().get(0);
        assertTrue(update, update.contains("\"status\":\"WaitingForCharge\""));
        assertTrue(update, update.contains("\"payerId\":\"payer-1\""));
    }

    @Test
    public void cancelledPayPalPaymentFails() {
        mGateway.accept();

        // This return URL has a cancel path instead of the termination URL, so the payment fails
        // even though the gateway accepts.
        final String returnUrl = "http://www.operator.example/cancel?transactionId=pp-1&callId=call-1";
        final List<State> states = new WindPayPalServiceImpl(Schedulers.immediate(), mInitApi)
                .completeTransaction(Observable.just(new RxPair<CharSequence, CharSequence>(WindTestGateway.REQUEST_ID, returnUrl)))
                .toList().toBlocking().single();

        assertTrue(content(states.get(states.size() - 1)) instanceof PaymentFailed);
        // The cancellation is still reported to the gateway, whose reply to a Cancelled body is
        // Failed.
        assertTrue(mGateway.statusUpdates().get(0).contains("\"status\":\"Cancelled\""));
    }
}
