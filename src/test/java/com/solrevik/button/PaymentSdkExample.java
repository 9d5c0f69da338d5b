package com.solrevik.button;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexClientBuilder;
import de.evlabex.paymentsdk.EvlabexEnvironment;
import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexResponseListener;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.ServerEnvironment;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

/**
 * The payment SDK's example (de.evlabex.paymentsdk: the payments the app does not make), as its caller writes it; the
 * start runs it with the action {@code example:payment-sdk TYPE AMOUNT CURRENCY}, TYPE one of sepa, paypal, alipay,
 * pbba. Its settings (paymentsdk-example.properties) name the gateway, the SDK's LOCAL environment on this machine
 * (stubs/servers' PaymentProviders answers there), and the merchant. The caller's checkout screen ({@link Checkout})
 * builds the client and makes the payment: SEPA's form (PaymentActivity) and PayPal's and Alipay's pages (the
 * provider's, in the SDK's WebViewActivity) are the payer's, filled by the start's actions; Pay by Bank shows the SDK's
 * popup with the payment's reference for the payer's bank. The response listener's result is printed, then the
 * payment is checked (checkPayment) and that result printed.
 */
final class PaymentSdkExample {

    private static int payments;

    private PaymentSdkExample() {
    }

    static void run(Context context, String type, String amount, String currency) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = PaymentSdkExample.class.getResourceAsStream("/paymentsdk-example.properties")) {
            settings.load(in);
        }
        ServerEnvironment.setLocalHost(settings.getProperty("gateway"));
        String requestId = "example-" + type + "-" + (++payments);
        context.startActivity(new Intent(context, Checkout.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Checkout.ORDER, requestId + ": " + amount + " " + currency));
        Checkout checkout = (Checkout) AppStarter.top();

        EvlabexClient client = EvlabexClientBuilder.newInstance(checkout, EvlabexEnvironment.LOCAL.getValue()).build();
        // the merchant's server signs each payment with the merchant's secret key; this example's merchant has no server,
        // so its payments carry a mark of their own (the gateway's stand-in holds no key of this merchant; it declines
        // its payments as it declines every other)
        String signature = "example-signature-" + requestId;
        String merchant = settings.getProperty("merchantAccountId");
        BigDecimal value = new BigDecimal(amount);
        EvlabexPayment payment;
        switch (type) {
            case "sepa":
                payment = new EvlabexSepaPayment(signature, requestId, merchant, EvlabexTransactionType.PENDING_DEBIT, value,
                        currency, settings.getProperty("merchantName"), "mandate-" + requestId, settings.getProperty("creditorId"));
                break;
            case "paypal":
                payment = new EvlabexPayPalPayment(signature, requestId, merchant, EvlabexTransactionType.DEBIT, value, currency);
                break;
            case "alipay":
                payment = new EvlabexAlipayPayment(signature, requestId, merchant, EvlabexTransactionType.DEBIT, value, currency);
                break;
            case "pbba":
                payment = new EvlabexPBBAPayment(signature, requestId, merchant, EvlabexTransactionType.DEBIT, value, currency,
                        "PAYMT", "SERVICE", requestId);
                break;
            default:
                throw new IllegalArgumentException("example:payment-sdk " + type + ": the type is sepa, paypal, alipay or pbba");
        }
        payment.setRequestTimeStamp(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        EvlabexPayment made = payment;
        client.makePayment(made, null, new Listener("the response listener",
                () -> client.checkPayment(made, new Listener("checkPayment", () -> { }))));
    }

    /** Prints the SDK's result, then does what follows it. */
    private static final class Listener implements EvlabexResponseListener {
        private final String name;
        private final Runnable then;

        Listener(String name, Runnable then) {
            this.name = name;
            this.then = then;
        }

        @Override
        public void onResponse(EvlabexPaymentResponse response) {
            Status status = response.getStatuses() == null ? null : response.getStatuses().getStatus()[0];
            System.out.println("== example:payment-sdk: " + name + ": " + response.getTransactionState().getValue()
                    + (status == null ? "" : ", " + status.getCode() + " " + status.getDescription())
                    + (response.getTransactionId() == null ? "" : ", transaction " + response.getTransactionId())
                    + (response.getRequestedAmount() == null ? ""
                    : ", " + response.getRequestedAmount().getValue() + " " + response.getRequestedAmount().getCurrency()));
            then.run();
        }

        @Override
        public void onError(EvlabexResponseError error) {
            System.out.println("== example:payment-sdk: " + name + ": error " + error.getErrorCode() + ", " + error.getErrorMessage());
        }
    }

    /** The caller's checkout screen: the order it pays. */
    public static final class Checkout extends AppCompatActivity {
        static final String ORDER = "order";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView order = new TextView(this);
            order.setText("Order " + getIntent().getStringExtra(ORDER));
            setContentView(order);
        }
    }
}
