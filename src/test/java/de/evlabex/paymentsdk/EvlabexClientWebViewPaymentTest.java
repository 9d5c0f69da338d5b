/*
 * Tests the payment flows that finish in a browser page or by polling the gateway's payment
 * status. For the paypal method, the gateway reply carries a redirect URL. PaymentActivity opens
 * ACSWebViewActivity for a result with that URL, and the returned result makes the SDK GET the
 * payment's status by merchant and request id. checkPayment does that GET once. For the zapp
 * method, a client built on a FragmentActivity polls until success and must report only once.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvlabexClientWebViewPaymentTest {

    private final TestGateway gateway = new TestGateway();
    private Application app;
    private EvlabexClient client;

    @Before
    public void setUp() throws Exception {
        gateway.start();
        app = RuntimeEnvironment.getApplication();
        client = EvlabexClientBuilder.newInstance(app, EvlabexEnvironment.LOCAL.getValue()).build();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    /**
     * A status reply with state in-progress and a payment method but no transaction id, merchant
     * or statuses. It serves as a first poll answer, as the checkPayment answer, and, with paypal
     * swapped for zapp, as the middle answer of the zapp test.
     */
    private static final String IN_PROGRESS = "{\"payment\":{\"transaction-state\":\"in-progress\","
            + "\"payment-methods\":{\"payment-method\":[{\"name\":\"paypal\"}]}}}";

    /**
     * A PayPal payment opens PayPal's page from the gateway's redirect; when the page returns, the
     * payment's state is polled until the gateway knows the transaction, and reported.
     */
    @Test
    public void payPalOpensWebViewAndReportsCheckedResult() throws Exception {
        RecordingListener listener = new RecordingListener();
        gateway.answer(TestGateway.json(TestGateway.payment("success", "201.0000", "Created.", "",
                "{\"name\":\"paypal\",\"url\":\"https://paypal.example/checkout?token=EC-1\"}")));

        client.makePayment(payPalPayment(), null, listener);

        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecordedRequest request = gateway.takeRequest();
        // The payment method is sent as the attribute name="paypal" in the request body.
        assertTrue(request.getBody().readUtf8().contains("name=\"paypal\""));

        ShadowActivity shadowActivity = shadowOf(activity);
        final ShadowActivity.IntentForResult[] webView = new ShadowActivity.IntentForResult[1];
        // PaymentActivity opens the page with startActivityForResult only after the gateway reply
        // arrives off the main thread, so the test idles until Robolectric records that start.
        TestGateway.idleUntil(() -> (webView[0] = shadowActivity.getNextStartedActivityForResult()) != null);
        assertEquals(ACSWebViewActivity.class.getName(), webView[0].intent.getComponent().getClassName());
        // The redirect URL from the reply's payment method is passed unchanged in the URL extra.
        assertEquals("https://paypal.example/checkout?token=EC-1", webView[0].intent.getStringExtra("URL"));

        // Two answers are queued for the status polls: first one in progress, then a success that
        // carries a transaction.
        gateway.answer(TestGateway.json(IN_PROGRESS));
        gateway.answer(TestGateway.json(TestGateway.payment("success", "201.0000", "Created.", "",
                "{\"name\":\"paypal\"}")));
        // The result extra holds the notify URL the page ended on rather than a JSON result, and
        // the SDK answers it with a GET of the payment status.
        Intent pageResult = new Intent().putExtra("TAG_ACS_RESULT_DATA", "http://localhost/engine/mobile/v2/notify");
        // receiveResult delivers the result to the activity's onActivityResult, as closing the
        // page would.
        shadowActivity.receiveResult(webView[0].intent, Activity.RESULT_OK, pageResult);

        // The first status has no transaction yet, so the state is asked for again.
        RecordedRequest check = gateway.takeRequest();
        assertEquals("GET", check.getMethod());
        // The status path is built from the payment's merchant id and request id, merchant-1 and
        // req-1.
        assertEquals("/engine/mobile/v2/merchants/merchant-1/payments/req-1", check.getPath());
        assertEquals(check.getPath(), gateway.takeRequest().getPath());
        TestGateway.idleUntil(listener::reported);
        assertNull(listener.error);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
        // Once success is reported, PaymentActivity finishes itself.
        assertTrue(activity.isFinishing());
    }

    /**
     * checkPayment asks the gateway once and reports the state it has, here still in progress.
     */
    @Test
    public void checkPaymentReportsCurrentState() throws Exception {
        gateway.answer(TestGateway.json(IN_PROGRESS));
        RecordingListener listener = new RecordingListener();

        client.checkPayment(payPalPayment(), listener);

        assertEquals("/engine/mobile/v2/merchants/merchant-1/payments/req-1", gateway.takeRequest().getPath());
        TestGateway.idleUntil(listener::reported);
        assertEquals(TransactionState.IN_PROGRESS, listener.response.getTransactionState());
        // Exactly one request: checkPayment does not ask again even though the state is still in
        // progress.
        assertEquals(1, gateway.server.getRequestCount());
    }

    /**
     * A Pay by Bank payment polls the gateway until it knows the outcome, which is reported once:
     * no timeout error follows it.
     */
    @Test
    public void pbbaOutcomeIsReportedOnce() throws Exception {
        // A FragmentActivity is set up so that this flow's client is built on an activity context
        // rather than the application.
        FragmentActivity checkout = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EvlabexClient pbbaClient = EvlabexClientBuilder.newInstance(checkout, EvlabexEnvironment.LOCAL.getValue()).build();
        // Three answers in order: the payment reply, in progress with zapp custom fields ApTRId
        // and BRN; a status poll still in progress; and a status poll with success.
        gateway.answer(TestGateway.json(TestGateway.payment("in-progress", "201.0000", "Created.",
                "\"custom-fields\":{\"custom-field\":[{\"field-name\":\"zapp.inout.ApTRId\",\"field-value\":\"APTR-1\"},"
                        + "{\"field-name\":\"zapp.out.BRN\",\"field-value\":\"B00001\"}]},", "{\"name\":\"zapp\"}")));
        gateway.answer(TestGateway.json(IN_PROGRESS.replace("paypal", "zapp")));
        gateway.answer(TestGateway.json(TestGateway.payment("success", "201.0000", "Created.", "", "{\"name\":\"zapp\"}")));
        EvlabexPBBAPayment payment = new EvlabexPBBAPayment("signature-1", "req-1", "merchant-1",
                EvlabexTransactionType.DEBIT, new BigDecimal("7.99"), "GBP", "PAYMT", "SERVICE", "req-1");
        payment.setRequestTimeStamp("20261215101010");
        RecordingListener listener = new RecordingListener();

        pbbaClient.makePayment(payment, null, listener);

        TestGateway.idleUntil(listener::reported);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
        // Advancing the main looper by 300 seconds runs any delayed task still pending. A second
        // listener call, such as a timeout error, would lift calls above one.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertEquals(1, listener.calls);
        assertNull(listener.error);
    }

    /**
     * Builds the paypal payment used by two tests; its request id and merchant give the status
     * path those tests assert.
     */
    private static EvlabexPayPalPayment payPalPayment() {
        EvlabexPayPalPayment payment = new EvlabexPayPalPayment("signature-1", "req-1", "merchant-1",
                EvlabexTransactionType.DEBIT, new BigDecimal("10.00"), "EUR");
        payment.setRequestTimeStamp("20261215101010");
        return payment;
    }
}
