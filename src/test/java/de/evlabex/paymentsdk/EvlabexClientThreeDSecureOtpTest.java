/*
 * Covers the two follow-up flows a card payment reply can trigger. In the first, a reply with a
 * three-d block makes the SDK post the PaReq as a form to the ACS URL and then start
 * ACSWebViewActivity with the page that comes back. The test plays the page's JavaScript callback
 * by reflection and expects the listener to get the page's result. In the second, status 409.2020
 * starts OtpActivity with an OtpBundle, and the entered code goes back to the gateway as a
 * follow-up of the first transaction. Both tests share a client that setUp builds on the
 * application context against the local gateway.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.activity.OtpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvlabexClientThreeDSecureOtpTest {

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
     * A reply asking for 3-D Secure posts the PaReq to the ACS, opens its page, and the page's
     * result completes the payment.
     */
    @Test
    public void threeDSecureReplyOpensAcsPageAndContinues() throws Exception {
        // The ACS URL points at the same mock server, so the SDK's post to it is recorded and
        // answered from the same queue.
        String acsUrl = gateway.server.url("/acs").toString();
        // Answers are queued in request order. First comes the payment reply with the three-d
        // block and a notification URL, then the HTML page that the ACS post returns.
        gateway.answer(TestGateway.json(TestGateway.payment("success", "200.1077", "Card is eligible for the ACS.",
                "\"three-d\":{\"pareq\":\"pareq-1\",\"acs-url\":\"" + acsUrl + "\"},"
                        + "\"notifications\":{\"notification\":[{\"url\":\"http://localhost/notify\"}]},")));
        gateway.answer(new MockResponse().setBody("<html><body>ACS page</body></html>"));
        RecordingListener listener = new RecordingListener();

        client.makePayment(EvlabexClientCardPaymentTest.extendedCardPayment("20261215101010"), null, listener);

        // The first request is the payment itself; only the second one, the ACS post, is
        // inspected.
        gateway.takeRequest();
        RecordedRequest acsPost = gateway.takeRequest();
        assertEquals("/acs", acsPost.getPath());
        // The body is URL-encoded form data, so it is decoded before the plain-text checks.
        // TermUrl must carry the notification URL from the reply.
        String form = URLDecoder.decode(acsPost.getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("PaReq=pareq-1"));
        assertTrue(form, form.contains("TermUrl=http://localhost/notify"));
        assertTrue(form, form.contains("merchant_account_id=merchant-1"));

        final Intent[] started = new Intent[1];
        // The activity starts only after the ACS reply has come back on another thread, so the
        // looper is idled until an intent is recorded; the one-element array lets the lambda hand
        // the intent out.
        TestGateway.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ACSWebViewActivity.class.getName(), started[0].getComponent().getClassName());
        // The ACS page reaches the activity as HTML content in the CONTENT extra, not as a URL to
        // load.
        assertEquals("<html><body>ACS page</body></html>", started[0].getStringExtra("CONTENT"));

        ACSWebViewActivity acs = Robolectric.buildActivity(ACSWebViewActivity.class, started[0]).setup().get();
        WebView webView = (WebView) acs.findViewById(R.id.paymentsdk_a_webview_webview);
        // The page reports its result through a JavaScript interface registered under this name;
        // the WebView shadow returns that object, so the test can call it as the page would.
        Object pageBridge = shadowOf(webView).getJavascriptInterface("mobileTransactionHandler");
        Method onTransactionChange = pageBridge.getClass().getMethod("onTransactionChange", String.class);
        // setAccessible lets the reflective call reach the method even if the bridge's class is
        // not public.
        onTransactionChange.setAccessible(true);
        // This result uses underscore keys, unlike the hyphenated gateway replies, and carries
        // transaction tx-2 so it can be told apart from the first reply's tx-1.
        onTransactionChange.invoke(pageBridge, "{\"transaction_state\":\"success\",\"transaction_id\":\"tx-2\","
                + "\"transaction_type\":\"purchase\",\"request_id\":\"req-1\",\"merchant_account_id\":\"merchant-1\","
                + "\"requested_amount\":\"10.00\",\"requested_amount_currency\":\"EUR\","
                + "\"completion_time_stamp\":\"1765800000000\",\"status_code_1\":\"201.0000\","
                + "\"status_severity_1\":\"information\",\"status_description_1\":\"3d-acquirer:Authenticated.\"}");

        // The listener must get a response rather than an error, built from the page's result, and
        // the ACS screen must close itself.
        TestGateway.idleUntil(listener::reported);
        assertNull(listener.error);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
        assertEquals("tx-2", listener.response.getTransactionId());
        assertTrue(acs.isFinishing());
    }

    /**
     * A reply asking for a one-time password opens the OTP screen; the entered code is sent as a
     * follow-up of the first transaction.
     */
    @Test
    public void otpReplyOpensOtpScreenAndSendsCode() throws Exception {
        // State failed with status 409.2020 is what sends the SDK into the OTP flow;
        // ResponseHelperTest shows checkIfContinueInOtpFlow returning true for this code.
        gateway.answer(TestGateway.json(TestGateway.payment("failed", "409.2020", "OTP required.", "")));
        RecordingListener listener = new RecordingListener();

        client.makePayment(EvlabexClientCardPaymentTest.extendedCardPayment("20261215101010"), null, listener);
        // Only the payment request is sent here; the OTP screen opens after its reply has been
        // handled on the main looper.
        gateway.takeRequest();

        final Intent[] started = new Intent[1];
        TestGateway.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OtpActivity.class.getName(), started[0].getComponent().getClassName());
        OtpBundle otpBundle = (OtpBundle) started[0].getSerializableExtra("TAG_OTP_RESULT_DATA");
        assertEquals("tx-1", otpBundle.getTransactionId());
        assertEquals(0, otpBundle.getOtpAttemptsCount());

        OtpActivity otpActivity = Robolectric.buildActivity(OtpActivity.class, started[0]).setup().get();
        // Idling lets the info text be filled before it is checked for the amount and currency,
        // 10.00 EUR.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) otpActivity.findViewById(R.id.paymentsdk_a_otp_info)).getText().toString()
                .contains("10.00 EUR"));
        ((EditText) otpActivity.findViewById(R.id.paymentsdk_a_otp_input)).setText("123456");
        // Queued before submit so the OTP request gets a success reply instead of the default
        // decline.
        gateway.answer(TestGateway.json(TestGateway.accepted()));
        otpActivity.findViewById(R.id.paymentsdk_a_otp_submit).performClick();

        RecordedRequest otpRequest = gateway.takeRequest();
        String body = otpRequest.getBody().readUtf8();
        // The code travels as a custom field of a new request whose parent is tx-1, the
        // transaction id from the first reply.
        assertTrue(body, body.contains("<parent-transaction-id>tx-1</parent-transaction-id>"));
        assertTrue(body, body.contains("field-name=\"elastic-api.ee.otp_code\""));
        assertTrue(body, body.contains("field-value=\"123456\""));
        TestGateway.idleUntil(listener::reported);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
    }
}
