/*
 * Runs a card top-up through MtopupTransactionService in three stages: singleTransaction yields a
 * 3-D Secure request, processTransaction reads the bank's return URL, and completeTransaction
 * fetches the final payment status. A MockWebServer dispatcher answers every OneTimePayment with a
 * 3-D Secure check and answers GetPaymentStatus according to two flags the tests set before
 * paying: mAccepting turns Error into Transfered, and mStatusFails turns the status call into a
 * 503. payAndConfirm runs the stages in order, handing each stage's result to the next.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.transaction;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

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
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Card top-up through the Russian PSP: payment, 3-D Secure when asked, then the final status,
 * against a local gateway that reports an error unless the test accepts.
 */
public class MtopupTransactionServiceTest {

    /**
     * Ends in a question mark so parameters can be appended straight after it, as the failed 3-D
     * Secure case does.
     */
    private static final String TERMINATION_URL = "https://card_verified.operator.example/mtopup/android_deeplink?";

    /**
     * Volatile because the dispatcher reads these on server threads while the test thread sets
     * them.
     */
    private volatile boolean mAccepting;
    private volatile boolean mStatusFails;
    private MockWebServer mServer;
    private MtopupTransactionService mService;
    private ReceiptPreferenceProvider mReceipts;

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                final MockResponse json = new MockResponse().setHeader("Content-Type", "application/json");
                switch (request.getPath()) {
                    case "/gate/OneTimePayment":
                        // Each payment asks for 3-D Secure, so every flow in these tests passes
                        // through processTransaction.
                        return json.setBody("{\"Id\":\"pay-1\",\"Status\":\"Card3dSecChecking\",\"AcsUrl\":\"https://acs.test/\","
                                + "\"PaReq\":\"pareq\",\"MD\":\"md\",\"TermUrl\":\"https://term.test/\"}");
                    case "/gate/GetPaymentStatus":
                        // A failing status call returns 503 before any body is built, whatever
                        // mAccepting says.
                        if (mStatusFails) {
                            return new MockResponse().setResponseCode(503);
                        }
                        return json.setBody("{\"Id\":\"pay-1\",\"Status\":\"" + (mAccepting ? "Transfered" : "Error")
                                + "\",\"Tail\":\"1111\",\"Amount\":1000,\"Ctn\":\"79001234567\",\"Enc\":\"enc\"}");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        mServer.start();
        final Interceptor passThrough = new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
        mReceipts = new ReceiptPreferenceProvider();
        // Schedulers.immediate() keeps each stage on the calling thread so the blocking calls see
        // all states.
        mService = new MtopupTransactionService(Schedulers.immediate(),
                ApiServiceProvider.createService(MtopupApi.class, passThrough, mServer.url("/gate/").toString()), mReceipts);
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    private static Object content(final State state) {
        return ((FetchingCompleted<?>) state).getContent();
    }

    private List<State> payAndConfirm() throws InterruptedException {
        // The committed e-mail receipt choice must reach the payment body, which is checked below.
        mReceipts.setTransientEmail("user@example.test");
        mReceipts.commit(ReceiptPreference.EMAIL);
        final Transaction transaction = new Transaction(new MoneyAmount(new BigDecimal("10"), "RUB", null), "79001234567", false, null);

        // take(2) stops after the start state and the verification at index 1, without waiting for
        // completion.
        final ThreeDSecureVerification verification = (ThreeDSecureVerification) content(
                mService.singleTransaction(new RxPair<Transaction, PaymentOption>(transaction, new CreditCard("4111111111111111", "3", "27", "123", "VISA")))
                        .take(2).toList().toBlocking().single().get(1));
        assertEquals("https://acs.test/", verification.getAccessControlServerUrl());
        // The post data is form-encoded and includes the PaReq field from the payment reply.
        assertTrue(verification.getPostData().contains("PaReq=pareq"));
        final String payment = mServer.takeRequest().getBody().readUtf8();
        // A 10 RUB top-up is expected to send 1000 in the payment body, alongside the receipt
        // e-mail.
        assertTrue(payment, payment.contains("1000") && payment.contains("user@example.test"));

        // The bank's page sends the browser back to the termination URL with the outcome.
        final TransactionState afterThreeDSecure = mService.processTransaction(
                Observable.<CharSequence>just(verification.getTerminationUrl() + "status=success&Id=pay-1")).toBlocking().single();
        // The cast requires a successful return to yield CompleteTransaction; completeTransaction
        // then asks for the payment status and emits the final states.
        return mService.completeTransaction(Observable.just((CompleteTransaction) afterThreeDSecure)).toList().toBlocking().single();
    }

    @Test
    public void cardPaymentWithThreeDSecureSucceedsWhenTheGatewayTransfers() throws InterruptedException {
        // With mAccepting set, the status reply says Transfered, which leads to PaymentSuccessful.
        mAccepting = true;

        final List<State> states = payAndConfirm();

        // The id and tail come from the status reply, not from the card that was typed in.
        final PaymentSuccessful paid = (PaymentSuccessful) content(states.get(states.size() - 1));
        assertEquals("pay-1", paid.getId());
        assertEquals("1111", paid.getTail());
    }

    @Test
    public void cardPaymentFailsWhenTheGatewayReportsAnError() throws InterruptedException {
        final List<State> states = payAndConfirm();

        assertTrue(content(states.get(states.size() - 1)) instanceof PaymentFailed);
    }

    /**
     * The 30 s limit fails the test instead of letting it hang if the failing status call keeps
     * the stream from finishing.
     */
    @Test(timeout = 30000)
    public void cardPaymentEndsWithAnErrorWhenItsStatusCannotBeFetched() throws InterruptedException {
        mStatusFails = true;

        final List<State> states = payAndConfirm();

        // An unreachable status ends in FetchingError, unlike the PaymentFailed of a reported
        // Error.
        assertTrue(states.get(states.size() - 1) instanceof FetchingError);
    }

    @Test
    public void threeDSecureReturnWithoutSuccessFails() {
        // A return with status=fail and no Id yields PaymentFailed straight from
        // processTransaction, without paying first.
        assertTrue(mService.processTransaction(Observable.<CharSequence>just(TERMINATION_URL + "status=fail"))
                .toBlocking().single() instanceof PaymentFailed);
    }
}
