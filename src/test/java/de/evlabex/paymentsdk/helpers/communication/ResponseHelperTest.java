/*
 * Tests how ResponseHelper turns the JSON result a web page returns into a payment response, and
 * how it routes the end of a web view flow to listener callbacks. createWebViewResponse fills the
 * state, ids, amount, card token and the payment method name passed in. It returns null for a body
 * that holds only a state and for a plain URL. handleWebviewResponse must call exactly one
 * callback per call.
 */
package de.evlabex.paymentsdk.helpers.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseHelperTest {

    /**
     * A format string: the first %s is the transaction state, and the second appends further
     * members, each with a leading comma.
     */
    private static final String RESULT = "{\"transaction_state\":\"%s\",\"transaction_id\":\"tx-2\","
            + "\"transaction_type\":\"purchase\",\"request_id\":\"req-1\",\"merchant_account_id\":\"merchant-1\","
            + "\"requested_amount\":\"10.00\",\"requested_amount_currency\":\"EUR\","
            + "\"completion_time_stamp\":\"1765800000000\",\"status_code_1\":\"409.2020\","
            + "\"status_severity_1\":\"information\",\"status_description_1\":\"OTP required.\"%s}";

    @Test
    public void webViewResultIsReadIntoPayment() {
        PaymentResponseWrapper wrapper = ResponseHelper.createWebViewResponse(String.format(RESULT, "success",
                ",\"token_id\":\"tok-1\",\"masked_account_number\":\"411111******1111\""), "creditcard");

        EvlabexPaymentResponse payment = wrapper.getPayment();
        assertEquals(TransactionState.SUCCESS, payment.getTransactionState());
        assertEquals("tx-2", payment.getTransactionId());
        assertEquals("10.00", payment.getRequestedAmount().getValue());
        assertEquals("EUR", payment.getRequestedAmount().getCurrency());
        assertEquals("tok-1", payment.getCardToken().getTokenId());
        assertEquals("creditcard", payment.getPaymentMethods().getPaymentMethod()[0].getName());
        // The status 409.2020 read from status_code_1 makes checkIfContinueInOtpFlow return true.
        assertEquals(true, ResponseHelper.checkIfContinueInOtpFlow(payment.getStatuses()));
    }

    @Test
    public void unknownStateIsLeftUnsetAndMissingKeyGivesNoResult() {
        EvlabexPaymentResponse payment = ResponseHelper.createWebViewResponse(String.format(RESULT, "pending", ""),
                "paypal").getPayment();
        // pending is not a state the helper maps, so the state stays null instead of failing;
        // without token members no card token is created.
        assertNull(payment.getTransactionState());
        assertNull(payment.getCardToken());

        // A JSON body with only the state lacks the other keys, and a notify URL is not JSON; both
        // give null instead of a wrapper.
        assertNull(ResponseHelper.createWebViewResponse("{\"transaction_state\":\"success\"}", "paypal"));
        assertNull(ResponseHelper.createWebViewResponse("https://host/engine/mobile/v2/notify", "paypal"));
    }

    @Test
    public void webViewEndIsRoutedToExactlyOneCallback() {
        Calls calls = new Calls();
        // Each FINISH_REASON, in declaration order, must reach its own callback, and the expected
        // list relies on that order.
        for (ResponseHelper.FINISH_REASON reason : ResponseHelper.FINISH_REASON.values()) {
            ResponseHelper.handleWebviewResponse(reason, "url", calls, "payload", "tx");
        }
        // With no reason, a non-null payload asks for a payment check, while a null payload
        // finishes the flow with the redirect URL and transaction id; these are the last two
        // expected entries.
        ResponseHelper.handleWebviewResponse(null, "url", calls, "payload", "tx");
        ResponseHelper.handleWebviewResponse(null, "url", calls, null, "tx");

        assertEquals(java.util.Arrays.asList("cancelled", "timeout", "connection", "payment", "check",
                "finished:url:tx"), calls.list);
    }

    /**
     * Records each callback as a short tag, so the order and count of calls can be compared as one
     * list.
     */
    private static class Calls implements ResponseHelperListener {
        final List<String> list = new ArrayList<>();

        @Override public void onWebViewFlowFinished(String redirectUrl, String transactionId) {
            list.add("finished:" + redirectUrl + ":" + transactionId);
        }
        @Override public void onConnectionError() { list.add("connection"); }
        @Override public void onUserCanceled() { list.add("cancelled"); }
        @Override public void onPaymentError() { list.add("payment"); }
        @Override public void onCheckPaymentNeeded() { list.add("check"); }
        @Override public void onTimeoutExpired() { list.add("timeout"); }
    }
}
