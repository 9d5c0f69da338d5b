/*
 * Drives a SEPA direct-debit payment end to end under Robolectric: makePayment starts
 * PaymentActivity, the test builds that activity from the recorded intent, fills the form and
 * clicks pay, and the local gateway records the XML request. A first click with bad input must
 * show three errors and send nothing. A second click with valid input sends one request, and its
 * reply is reported to the listener. The gateway is started before each test and shut down after
 * it, so each test gets its own server and request queue.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvlabexClientSepaPaymentTest {

    /**
     * JUnit creates the test object anew for each method, so each test gets a new gateway; setUp's
     * start points the local host at its server before any request is made.
     */
    private final TestGateway gateway = new TestGateway();

    @Before
    public void setUp() throws Exception {
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    /**
     * The SEPA form rejects a missing name, an IBAN of the wrong length and an unchecked mandate,
     * then sends the mandate with the entered account holder and IBAN.
     */
    @Test
    public void sepaFormValidatesInputAndPays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The LOCAL environment resolves to the host that TestGateway.start registered, so the
        // client's requests reach the mock server.
        EvlabexClient client = EvlabexClientBuilder.newInstance(app, EvlabexEnvironment.LOCAL.getValue()).build();
        EvlabexSepaPayment payment = new EvlabexSepaPayment("signature-1", "req-1", "merchant-1",
                EvlabexTransactionType.PENDING_DEBIT, new BigDecimal("10.00"), "EUR", "Example Shop", "mandate-1",
                "creditor-1");
        payment.setRequestTimeStamp("20261215101010");
        RecordingListener listener = new RecordingListener();

        client.makePayment(payment, null, listener);

        // makePayment only starts the activity through the application; Robolectric records the
        // intent instead of launching it, so the test builds the activity itself from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, started).setup();
        PaymentActivity activity = controller.get();
        // Idling the main looper lets posted UI work run, so the agreement text with the merchant
        // name is set before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.paymentsdk_agreement)).getText().toString()
                .contains("Example Shop"));

        EditText firstName = (EditText) activity.findViewById(R.id.paymentsdk_first_name);
        EditText lastName = (EditText) activity.findViewById(R.id.paymentsdk_last_name);
        EditText iban = (EditText) activity.findViewById(R.id.paymentsdk_iban);
        lastName.setText("DOE");
        // Twenty-one characters, one short of the 22-character German IBAN used below, so the
        // length check fails.
        iban.setText("DE8937040044053201300");
        // All three errors are expected from this single click, so validation marks every bad
        // field rather than stopping at the first one.
        activity.findViewById(R.id.paymentsdk_pay).performClick();

        assertEquals(app.getString(R.string.paymentsdk_error_invalid_first_name),
                errorText(activity, R.id.paymentsdk_sepa_first_name_error_layout));
        assertEquals(app.getString(R.string.paymentsdk_error_invalid_iban),
                errorText(activity, R.id.paymentsdk_sepa_iban_error_layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paymentsdk_sepa_switch_error_label).getVisibility());
        // A count of zero shows that the form sends nothing while these fields are invalid.
        assertEquals(0, gateway.server.getRequestCount());

        firstName.setText("JANE");
        iban.setText("DE89370400440532013000");
        // The field groups the IBAN into blocks of four as it is set: 22 characters become five
        // blocks of four and one of two. The request body below still carries it without spaces.
        assertEquals("DE89 3704 0044 0532 0130 00", iban.getText().toString());
        ((Switch) activity.findViewById(R.id.paymentsdk_sepa_switch)).setChecked(true);
        // Queued before the click because the dispatcher hands out answers in arrival order;
        // without it the gateway's default declined reply would be returned.
        gateway.answer(TestGateway.json(TestGateway.payment("success", "201.0000", "Created.", "",
                "{\"name\":\"sepadirectdebit\"}")));
        activity.findViewById(R.id.paymentsdk_pay).performClick();

        // takeRequest keeps idling the main looper while it waits, so work the click posted there
        // can run.
        RecordedRequest request = gateway.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("<iban>DE89370400440532013000</iban>"));
        assertTrue(body, body.contains("<mandate-id>mandate-1</mandate-id>"));
        assertTrue(body, body.contains("<creditor-id>creditor-1</creditor-id>"));
        assertTrue(body, body.contains("<first-name>JANE</first-name>"));
        assertTrue(body, body.contains("<last-name>DOE</last-name>"));
        assertTrue(body, body.contains("name=\"sepadirectdebit\""));

        // The reply arrives on another thread, so the test idles the looper until the listener has
        // been called.
        TestGateway.idleUntil(listener::reported);
        assertEquals(TransactionState.SUCCESS, listener.response.getTransactionState());
        // the form's progress dialog closes with the payment screen
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads the message from the second child of an error layout; each error layout is expected to
     * hold its message TextView at index 1.
     */
    private static String errorText(PaymentActivity activity, int errorLayoutId) {
        ViewGroup errorLayout = (ViewGroup) activity.findViewById(errorLayoutId);
        return ((TextView) errorLayout.getChildAt(1)).getText().toString();
    }
}
