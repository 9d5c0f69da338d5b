/*
 * Drives the payment client under Robolectric against a local gateway. One payment opens the SDK's
 * card form activity. The others are sent directly with the card data already bundled. The tests
 * read the HTTP request the gateway records, the listener's response or error, and the request
 * count. CardTypeUtil.setLongVisa(false) runs before each test because it sets SDK-wide card
 * state. The client is built for the LOCAL environment, and the gateway is started in setUp and
 * shut down after each test.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvlabexClientCardPaymentTest {

    /**
     * One gateway per test instance; its server's request count shows whether a payment was sent.
     */
    private final TestGateway gateway = new TestGateway();
    private Application app;
    private EvlabexClient client;

    @Before
    public void setUp() throws Exception {
        CardTypeUtil.setLongVisa(false);
        gateway.start();
        app = RuntimeEnvironment.getApplication();
        client = EvlabexClientBuilder.newInstance(app, EvlabexEnvironment.LOCAL.getValue()).build();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    /**
     * The payment form opens, rejects a card number that fails the check, then sends the entered
     * card and reports the gateway's accepted payment.
     */
    @Test
    public void cardFormValidatesInputAndPays() throws Exception {
        // The first argument is the signature that the Authorization header carries below.
        EvlabexCardPayment payment = new EvlabexCardPayment("signature-1", "req-1", "merchant-1",
                EvlabexTransactionType.PURCHASE, new BigDecimal("10.00"), "EUR");
        // This constructor takes no timestamp, so it is set separately.
        payment.setRequestTimeStamp("20261215101010");
        RecordingListener listener = new RecordingListener();

        // A payment without card data opens the form activity; the test reads the started intent
        // instead of a request.
        client.makePayment(payment, null, listener);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        // Builds the activity from the captured intent, as the system would start it.
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        EditText holder = (EditText) activity.findViewById(R.id.paymentsdk_card_holder);
        EditText number = (EditText) activity.findViewById(R.id.paymentsdk_card_number);
        EditText expiry = (EditText) activity.findViewById(R.id.paymentsdk_card_year);
        EditText securityCode = (EditText) activity.findViewById(R.id.paymentsdk_card_sc);
        holder.setText("JANE DOE");
        // Differs from the accepted number only in the last digit; the click must show the number
        // error and send nothing.
        number.setText("4111111111111112");
        expiry.setText("12/35");
        securityCode.setText("123");
        activity.findViewById(R.id.paymentsdk_pay).performClick();

        assertEquals(app.getString(R.string.paymentsdk_error_invalid_card_number),
                errorText(activity, R.id.paymentsdk_card_number_error_layout));
        // A count of 0 confirms that the rejected form never reached the gateway.
        assertEquals(0, gateway.server.getRequestCount());

        number.setText("4111111111111111");
        // The field groups the digits in fours with spaces as they are entered.
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        // The acceptance is queued before the click so the payment request gets it.
        gateway.answer(TestGateway.json(TestGateway.accepted()));
        activity.findViewById(R.id.paymentsdk_pay).performClick();

        RecordedRequest request = gateway.takeRequest();
        assertEquals("/engine/mobile/v2/payments", request.getPath());
        // The header is "WAUTH" followed by the payment's signature.
        assertEquals("WAUTH signature-1", request.getHeader("Authorization"));
        // The XML body carries the number without the display spaces, split expiry parts, and the
        // holder name as last-name.
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("<account-number>4111111111111111</account-number>"));
        assertTrue(body, body.contains("<card-type>visa</card-type>"));
        assertTrue(body, body.contains("<expiration-month>12</expiration-month>"));
        assertTrue(body, body.contains("<expiration-year>35</expiration-year>"));
        assertTrue(body, body.contains("<card-security-code>123</card-security-code>"));
        assertTrue(body, body.contains("<last-name>JANE DOE</last-name>"));

        // The listener's fields are read only once it has reported.
        TestGateway.idleUntil(listener::reported);
        assertNull(listener.error);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
        assertEquals("tx-1", listener.response.getTransactionId());
        // After a successful payment the form activity is finishing.
        assertTrue(activity.isFinishing());
    }

    /**
     * Without a queued acceptance the gateway declines; the declined payment is reported as such.
     */
    @Test
    public void cardPaymentWithoutFormReportsDecline() throws Exception {
        RecordingListener listener = new RecordingListener();

        // A payment with bundled card data goes straight to the REST path, with no form.
        client.makePayment(extendedCardPayment("20261215101010"), null, listener);

        RecordedRequest request = gateway.takeRequest();
        assertEquals("/engine/rest/mobile/payments", request.getPath());
        // The headers come from the first and last constructor arguments: the timestamp and the
        // signature.
        assertEquals("20261215101010", request.getHeader("request-timestamp"));
        assertEquals("request-signature-1", request.getHeader("request-signature"));
        TestGateway.idleUntil(listener::reported);
        assertEquals(TransactionState.FAILED, listener.response.getTransactionState());
        // The code of the first status in the decline is compared as a string.
        assertEquals("500.1051", listener.response.getStatuses().getStatus()[0].getCode());
    }

    /**
     * A gateway failure and a payment missing a mandatory value both reach the listener as errors;
     * the invalid payment is not sent.
     */
    @Test
    public void gatewayAndValidationErrorsAreReported() throws Exception {
        // A bare 500 answer for the gateway's next request.
        gateway.answer(new MockResponse().setResponseCode(500));
        RecordingListener gatewayError = new RecordingListener();
        client.makePayment(extendedCardPayment("20261215101010"), null, gatewayError);
        TestGateway.idleUntil(gatewayError::reported);
        assertEquals(-1, gatewayError.error.getErrorCode());
        // The failure arrives with error code -1 and a message that starts with the HTTP status.
        assertTrue(gatewayError.error.getErrorMessage(), gatewayError.error.getErrorMessage().startsWith("500"));

        RecordingListener invalid = new RecordingListener();
        // A null timestamp fails validation with code -2, naming the missing value, before any
        // request.
        client.makePayment(extendedCardPayment(null), null, invalid);
        TestGateway.idleUntil(invalid::reported);
        assertEquals(-2, invalid.error.getErrorCode());
        assertTrue(invalid.error.getErrorMessage(), invalid.error.getErrorMessage().contains("RequestTimeStamp"));
        // Only the payment that got the 500 reached the gateway; the invalid one was never sent.
        assertEquals(1, gateway.server.getRequestCount());

        try {
            // An unknown environment name fails at build with code -1.
            EvlabexClientBuilder.newInstance(app, "NOWHERE").build();
            fail("unknown environment accepted");
        } catch (EvlabexException e) {
            assertEquals(-1, e.getErrorCode());
        }
    }

    /**
     * Builds a fully filled payment; a null timestamp is the only invalid value these tests use.
     */
    static EvlabexExtendedCardPayment extendedCardPayment(String requestTimeStamp) {
        EvlabexExtendedCardPayment payment = new EvlabexExtendedCardPayment(requestTimeStamp, "req-1", "merchant-1",
                EvlabexTransactionType.PURCHASE, new BigDecimal("10.00"), "EUR", "request-signature-1");
        CardBundle cardBundle = new CardBundle();
        cardBundle.setCardNumber("4111111111111111");
        cardBundle.setCardDate("12/35");
        cardBundle.setCardSecurityCode("123");
        cardBundle.setCardBrand("visa");
        payment.setCardBundle(cardBundle);
        return payment;
    }

    private static String errorText(PaymentActivity activity, int errorLayoutId) {
        ViewGroup errorLayout = (ViewGroup) activity.findViewById(errorLayoutId);
        // The message text is read from child 1 of the error layout.
        return ((TextView) errorLayout.getChildAt(1)).getText().toString();
    }
}
