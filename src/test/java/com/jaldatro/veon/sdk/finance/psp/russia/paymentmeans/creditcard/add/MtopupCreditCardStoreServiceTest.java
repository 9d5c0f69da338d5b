/*
 * Registers a card through MtopupCreditCardStoreService and, when the registration reply asks for
 * a hold, confirms it through HoldVerificationServiceImpl, both against a MockWebServer dispatcher
 * that startGateway builds per test. The dispatcher answers RegisterCard with the ConfirmationMode
 * the test passes and answers ConfirmRegistration with 0 only when the body's sumToConfirm equals
 * HELD_AMOUNT. Each test must call startGateway before addCard, since mServer and mApi are set
 * there, and tearDown shuts down that server.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.verification.HoldVerificationServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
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
 * Adding a card through the Russian PSP and verifying it with the amount held on it, against a
 * local gateway that confirms only the amount it held.
 */
public class MtopupCreditCardStoreServiceTest {

    /**
     * The only sum the gateway confirms; any other sum gets result 1.
     */
    private static final String HELD_AMOUNT = "1.37";

    private MockWebServer mServer;
    private MtopupApi mApi;

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * confirmationMode is copied into the RegisterCard reply; the tests pass 2, which leads to a
     * hold, and 0, which leads to silent confirmation.
     */
    private void startGateway(final int confirmationMode) throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                final MockResponse json = new MockResponse().setHeader("Content-Type", "application/json");
                switch (request.getPath()) {
                    case "/gate/RegisterCard":
                        return json.setBody("{\"Id\":\"card-1\",\"ConfirmationMode\":" + confirmationMode + ",\"MaxAttempts\":3}");
                    case "/gate/ConfirmRegistration":
                        // Reads a clone so the recorded body stays readable for takeRequest()
                        // callers.
                        final boolean held = request.getBody().clone().readUtf8().contains("\"sumToConfirm\":\"" + HELD_AMOUNT + "\"");
                        return json.setBody("{\"ConfirmRegistrationResult\":" + (held ? 0 : 1) + "}");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        mServer.start();
        // The base URL ends in /gate/, matching the /gate/ prefixes the dispatcher switches on.
        mApi = ApiServiceProvider.createService(MtopupApi.class, new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        }, mServer.url("/gate/").toString());
    }

    private State addCard() throws InterruptedException {
        // A receipt preference with a committed MSISDN, which the registration body must carry.
        final ReceiptPreferenceProvider receipts = new ReceiptPreferenceProvider();
        receipts.setTransientMsisdn("79001234567");
        receipts.commit(ReceiptPreference.MSISDN);
        // take(2) keeps the start state and the first result and then unsubscribes, so the store
        // stream need not complete.
        final List<State> states = new MtopupCreditCardStoreService(Schedulers.immediate(), mApi, receipts)
                .storeCreditCard(Observable.just(new CreditCard("4111111111111111", "3", "27", "123", "VISA")))
                .take(2).toList().toBlocking().single();
        // At this point only the registration has been sent, so it is the first recorded request.
        final String registration = mServer.takeRequest().getBody().readUtf8();
        assertTrue(registration, registration.contains("\"cardNumber\":\"4111111111111111\"") && registration.contains("79001234567"));
        return states.get(1);
    }

    private static Object content(final State state) {
        return ((FetchingCompleted<?>) state).getContent();
    }

    @Test
    public void cardWithAHoldIsVerifiedOnlyWithTheHeldAmount() throws Exception {
        startGateway(2);

        final HoldVerification hold = (HoldVerification) content(addCard());
        // The MaxAttempts of 3 from the reply must arrive in the HoldVerification, compared here
        // with equals.
        assertEquals(new HoldVerification(3), hold);

        // One stream carries two sums: 2.00 is refused and HELD_AMOUNT is confirmed; each attempt
        // emits a start and a result, so the results sit at indexes 1 and 3.
        final List<State> attempts = new HoldVerificationServiceImpl(Schedulers.immediate(), mApi)
                .verifyAmount(Observable.<CharSequence>just("2.00", HELD_AMOUNT))
                .toList().toBlocking().single();
        assertTrue(content(attempts.get(1)) instanceof VerificationRetry);
        assertTrue(content(attempts.get(3)) instanceof VerificationSuccessful);
    }

    @Test
    public void cardWithoutVerificationIsAddedAtOnce() throws Exception {
        startGateway(0);

        // With mode 0 the second state already holds SilentConfirmation.
        assertTrue(content(addCard()) instanceof SilentConfirmation);
    }
}
