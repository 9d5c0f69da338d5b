/*
 * Serves one MockWebServer as every backend the top-up and card flows call, answering by method
 * and path with fixed JSON bodies. The accept flag switches the card gateway and the card
 * confirmation from declining to accepting; when accepting, the gateway's payment answer carries a
 * 3-D Secure block pointing at the acs URL given to the constructor. Static helpers open the
 * top-up screen against the server, type a card into the payment library's card form, and complete
 * the bank page through that page's JavaScript bridge. passThreeDSecure can only succeed once the
 * flow has started the bank page activity, since it waits for that start.
 */
package com.jaldatro.veon.sdk.finance;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend's wallet API, the Evlabex card gateway and Mtopup's card confirmation on
 * one local server, in the form of their models. The gateways decline every payment and card unless
 * the test calls {@link #accept()}; once accepting, the card gateway asks for 3-D Secure on the bank
 * page at {@code /acs}.
 */
public final class FinanceTestBackend extends Dispatcher {

    /**
     * The amount Mtopup holds on a card to verify it.
     */
    public static final String HELD_AMOUNT = "1.37";

    /**
     * Sent as acs-url in the accepting payment answer; tests pass this server's own /acs URL, so
     * the bank page loads from this dispatcher too.
     */
    private final String mAcsUrl;
    /**
     * Volatile because accept runs on the test thread while dispatch reads the flag on the
     * server's threads.
     */
    private volatile boolean mAccepting;

    public FinanceTestBackend(String acsUrl) {
        mAcsUrl = acsUrl;
    }

    public void accept() {
        mAccepting = true;
    }

    /**
     * Points the SDK at the server, signs in a user of the operator and opens the top-up screen as
     * the app does, returning once it is shown.
     */
    public static VeonSdkActivity openTopUp(MockWebServer server, Opco opco) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is started against the server before the identity is stored, since the
        // repository is taken from the components that start builds.
        LocalComponentFactory.startSdk(app, server.url("/"));
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(opco.getValue()).build());
        VeonSdkActivity.goToTopUp(app);
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Returns only once the top-up screen is shown, so callers can look up its views straight
        // away.
        SdkScreens.waitForScreen(activity, TopUpLayout.class);
        return activity;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        // NO_RESPONSE holds these requests open with no reply, so they never complete instead of
        // failing.
        if (path.startsWith("/wayf/") || path.startsWith("/msisdn-detection/")) {
            // the splash screen shown before the intent's key gets no answer
            return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        }
        MockResponse json = new MockResponse().setHeader("Content-Type", "application/json");
        // The key joins method and full path, e.g. "GET /opco/v02/lines"; a path carrying a query
        // string matches no case and gets 404.
        switch (request.getMethod() + " " + path) {
            case "GET /opco/v02/lines":
                return json.setBody("{\"lines\":[{\"lineId\":\"line-1\",\"msisdn\":\"380671234567\"}]}");
            case "GET /wallet/v02/topup/restrictions":
                return json.setBody("{\"paymentRestrictions\":[{\"type\":\"PAYMENT_CARD\",\"amounts\":"
                        + "[{\"type\":\"FREE_AMOUNT\",\"currency\":\"UAH\",\"min\":\"10\",\"max\":\"1000\"}]}]}");
            case "GET /opco/v02/topup-history":
                return json.setBody("{\"entries\":[{\"amount\":20,\"timestamp\":1765800000000,\"currency\":\"EUR\"},"
                        + "{\"amount\":5.5,\"timestamp\":1764500000000,\"currency\":\"EUR\"}]}");
            case "GET /wallet/v02/payment-means":
                return json.setBody("[]");
            case "POST /wallet/v02/payment-means":
                // Registering a card is answered as an authorization with amount 0, and a top-up
                // as a purchase of 100.
                return json.setBody(metadata("0", "authorization"));
            case "POST /wallet/v02/topup":
                return json.setBody(metadata("100", "purchase"));
            case "POST /engine/rest/mobile/payments":
                // The accepting answer adds the 3-D Secure and notification blocks; the declining
                // one adds nothing extra.
                return json.setBody(mAccepting
                        ? payment("success", "200.1077", "\"three-d\":{\"pareq\":\"pareq-1\",\"acs-url\":\"" + mAcsUrl + "\"},"
                                + "\"notifications\":{\"notification\":[{\"url\":\"http://localhost/notify\"}]},")
                        : payment("failed", "500.1051", ""));
            case "POST /ConfirmRegistration":
                // Mtopup confirms a card only with the amount it held on it
                boolean held = request.getBody().clone().readUtf8().contains("\"sumToConfirm\":\"" + HELD_AMOUNT + "\"");
                return json.setBody("{\"ConfirmRegistrationResult\":" + (mAccepting && held ? 0 : 1) + "}");
            case "POST /acs":
                // The bank page loads this HTML; the 3-D Secure result is delivered by
                // passThreeDSecure, not by this page.
                return new MockResponse().setBody("<html><body>bank page</body></html>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * The amount is inserted unquoted as a JSON number, e.g. "100" gives "amount":100.
     */
    private static String metadata(String amount, String transactionType) {
        return "{\"metadata\":{\"amount\":" + amount + ",\"currency\":\"UAH\",\"signature\":\"signed\",\"merchantId\":\"merchant-1\","
                + "\"requestId\":\"req-1\",\"timestamp\":\"20261215120000\",\"transactionType\":\"" + transactionType + "\","
                + "\"callbackUrl\":\"http://localhost/notify\"}}";
    }

    /**
     * extra is placed before merchant-account-id, so it must be empty or end with a comma to keep
     * the JSON valid.
     */
    private static String payment(String state, String code, String extra) {
        return "{\"payment\":{" + extra + "\"merchant-account-id\":{\"value\":\"merchant-1\"},\"transaction-id\":\"tx-1\","
                + "\"request-id\":\"req-1\",\"transaction-type\":\"purchase\",\"transaction-state\":\"" + state + "\","
                + "\"statuses\":{\"status\":[{\"code\":\"" + code + "\",\"description\":\"-\",\"severity\":\"information\"}]},"
                + "\"requested-amount\":{\"value\":100.00,\"currency\":\"UAH\"},"
                + "\"card-token\":{\"token-id\":\"4819253888096002\",\"masked-account-number\":\"411111******1111\"},"
                + "\"payment-methods\":{\"payment-method\":[{\"name\":\"creditcard\"}]}}}";
    }

    /**
     * Types a card into the gateway's card form on the given screen, field by field as it opens them.
     */
    public static void typeCard(View screen) {
        // The screen must already contain the form; find returns null when it does not.
        CardFormComponent form = find(screen);
        form.getCardForm().getCardNumberView().setText("4111111111111111");
        // Idling after each group lets the form process the input before the next fields are
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        form.getExpirationDateForm().getCardExpirationMonthView().setText("12");
        form.getExpirationDateForm().getCardExpirationYearView().setText("35");
        shadowOf(Looper.getMainLooper()).idle();
        form.getSecurityCodeForm().getCardSecurityCodeView().setText("123");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the gateway's bank page and has it report the authenticated payment to the
     * gateway's page bridge, as the bank's 3-D Secure page does.
     */
    public static void passThreeDSecure(final Application app) throws Exception {
        // A one-element array, so the anonymous Callable can hand back the intent it finds.
        final Intent[] started = new Intent[1];
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check takes one recorded start off the queue and stops at the first
                // non-null one.
                return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        // That first recorded start must be the bank page activity.
        assertEquals(ACSWebViewActivity.class.getName(), started[0].getComponent().getClassName());
        ACSWebViewActivity bankPage = Robolectric.buildActivity(ACSWebViewActivity.class, started[0]).setup().get();
        // Robolectric's shadow WebView keeps the objects added with addJavascriptInterface, so the
        // bridge is fetched by the name the page registers.
        Object bridge = shadowOf((WebView) bankPage.findViewById(R.id.paymentsdk_a_webview_webview))
                .getJavascriptInterface("mobileTransactionHandler");
        // Reflection is used because the bridge's class is not visible here; setAccessible lets
        // invoke reach the method anyway.
        Method onTransactionChange = bridge.getClass().getMethod("onTransactionChange", String.class);
        onTransactionChange.setAccessible(true);
        // A success message in the shape the bridge reads, for the same request and amount as the
        // payment answer.
        onTransactionChange.invoke(bridge, "{\"transaction_state\":\"success\",\"transaction_id\":\"tx-2\","
                + "\"transaction_type\":\"purchase\",\"request_id\":\"req-1\",\"merchant_account_id\":\"merchant-1\","
                + "\"requested_amount\":\"100.00\",\"requested_amount_currency\":\"UAH\",\"token_id\":\"4819253888096002\","
                + "\"masked_account_number\":\"411111******1111\",\"completion_time_stamp\":\"1765800000000\","
                + "\"status_code_1\":\"201.0000\",\"status_severity_1\":\"information\","
                + "\"status_description_1\":\"3d-acquirer:Authenticated.\"}");
    }

    /**
     * Depth-first search in child order; returns the first form found, or null if the tree has
     * none.
     */
    private static CardFormComponent find(View view) {
        if (view instanceof CardFormComponent) {
            return (CardFormComponent) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CardFormComponent found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
