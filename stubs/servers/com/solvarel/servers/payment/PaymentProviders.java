/*
 * Stand-in for the payment gateway, the payment providers and the CMS hosts, for the host runs (build-tools/start.sh):
 * the Evlabex card gateway of ProductionConfig's PROD_TORONTO environment (de.evlabex.paymentsdk.api.ElasticApi), the
 * Mtopup gateway (MtopupApi), Wind's processing service (WindFinanceApi), PayPal's checkout page of a Wind top-up (the
 * wallet's redirectionUrl), the backend's wallet (Wallet) and the CMS (Cms).
 * It DECLINES every payment and every card hold; only a test's own call to accept() makes it take them.
 */
package com.solvarel.servers.payment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PaymentProviders {

    private static volatile boolean sAccepting;
    /** Mtopup's payments and registered cards by id: amount (minor units), card tail, number. */
    private static final Map<String, String[]> MTOPUP = new ConcurrentHashMap<>();
    private static String sHeldAmount;
    private static String sPayPalReturn;
    private static String sLastCard;

    private PaymentProviders() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
        Properties settings = LocalServers.settings();
        sHeldAmount = settings.getProperty("payment.mtopup.heldAmount");
        sPayPalReturn = settings.getProperty("payment.paypal.returnUrl");
        Wallet.load();
        Cms.load();
        LocalServers.route("int.backend.example", dispatcher("wallet"));
        LocalServers.route(settings.getProperty("payment.evlabex.host"), dispatcher("evlabex"));
        LocalServers.route(settings.getProperty("payment.mtopup.host"), dispatcher("mtopup"));
        LocalServers.route(settings.getProperty("payment.wind.host"), dispatcher("wind"));
        LocalServers.route(settings.getProperty("payment.paypal.host"), dispatcher("paypal"));
        LocalServers.route(settings.getProperty("payment.cms.host"), dispatcher("cms"));
    }

    /** Makes the gateways take payments and card holds from now on: for a test's own call only. */
    public static void accept() {
        sAccepting = true;
    }

    static boolean accepting() {
        return sAccepting;
    }

    private static Dispatcher dispatcher(final String part) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    switch (part) {
                        case "wallet":
                            return Wallet.dispatch(request);
                        case "evlabex":
                            return evlabex(request);
                        case "mtopup":
                            return mtopup(request);
                        case "wind":
                            return wind(request);
                        case "paypal":
                            return paypal(request);
                        default:
                            return Cms.dispatch(request);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** The card gateway: a card payment (XML) for an order the wallet signed; the reply in the gateway's JSON. */
    private static MockResponse evlabex(RecordedRequest request) {
        if (!LocalServers.url(request).encodedPath().startsWith("/engine/")) {
            return null;
        }
        String xml = request.getBody().readUtf8();
        Wallet.Order order = Wallet.order(element(xml, "request-id"));
        String card = element(xml, "account-number");
        String masked = card == null ? element(xml, "masked-account-number") : card.substring(0, 6) + "******" + card.substring(card.length() - 4);
        String state;
        String status;
        if (order == null || !order.signature.equals(request.getHeader("request-signature"))) {
            state = "failed";
            status = "\"code\":\"400.1021\",\"description\":\"The signature of the request is invalid.\"";
        } else if (sAccepting) {
            state = "success";
            status = "\"code\":\"201.0000\",\"description\":\"The resource was successfully created.\"";
            Wallet.paid(order, masked.substring(masked.length() - 4), element(xml, "card-type"));
        } else {
            state = "failed";
            status = "\"code\":\"500.1051\",\"description\":\"Transaction declined.\"";
        }
        String amount = order == null ? "0" : order.amount.toPlainString();
        System.out.println("[servers] card gateway: " + element(xml, "transaction-type") + " " + element(xml, "request-id") + " of "
                + amount + " " + (order == null ? "" : order.currency) + " with card " + masked + ": " + state);
        return LocalServers.json(200, "{\"payment\":{\"merchant-account-id\":{\"value\":\"" + element(xml, "merchant-account-id")
                + "\"},\"transaction-id\":\"tx-" + element(xml, "request-id") + "\",\"request-id\":\"" + element(xml, "request-id")
                + "\",\"transaction-type\":\"" + element(xml, "transaction-type") + "\",\"transaction-state\":\"" + state
                + "\",\"statuses\":{\"status\":[{" + status + ",\"severity\":\"information\"}]},"
                + "\"requested-amount\":{\"value\":" + amount + ",\"currency\":\"" + (order == null ? "" : order.currency) + "\"},"
                + "\"card-token\":{\"token-id\":\"" + Math.abs((long) String.valueOf(card).hashCode()) + "\","
                + "\"masked-account-number\":\"" + masked + "\"},\"payment-methods\":{\"payment-method\":[{\"name\":\"creditcard\"}]}}}");
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + "(?: [^>]*)?>([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Mtopup: one-time payments polled for their status, and cards registered through a hold of a small amount. */
    private static MockResponse mtopup(RecordedRequest request) throws IOException {
        JsonNode body = Wallet.JSON.readTree(request.getBody().readUtf8());
        ObjectNode answer = Wallet.JSON.createObjectNode();
        String id = body.path("Id").asText();
        switch (LocalServers.url(request).encodedPath()) {
            case "/OneTimePayment":
                id = "pay-" + (MTOPUP.size() + 1);
                MTOPUP.put(id, new String[]{body.path("Amount").asText(), tail(body.path("cardNumber").asText()),
                        body.path("ReceiptPhone").asText()});
                return Wallet.ok(answer.put("Id", id).put("Status", "Created"));
            case "/GetPaymentStatus":
                if (!MTOPUP.containsKey(id)) {
                    return error(404, "Unknown payment");
                }
                String[] payment = MTOPUP.get(id);
                return Wallet.ok(answer.put("Id", id).put("Status", sAccepting ? "Transfered" : "Error").put("Tail", payment[1])
                        .put("Amount", new BigDecimal(payment[0])).put("Ctn", payment[2]).put("Enc", id));
            case "/RegisterCard":
                id = "card-" + (MTOPUP.size() + 1);
                MTOPUP.put(id, new String[]{"0", tail(body.path("cardNumber").asText()), "3"});
                sLastCard = id;
                return Wallet.ok(answer.put("Id", id).put("ConfirmationMode", 2).put("MaxAttempts", 3));
            case "/ConfirmRegistration":
                String[] card = MTOPUP.get(sLastCard);
                if (card == null) {
                    return error(400, "No card to confirm");
                }
                int left = Integer.parseInt(card[2]) - 1;
                card[2] = String.valueOf(left);
                boolean held = sAccepting && body.path("sumToConfirm").asText().equals(sHeldAmount);
                if (held) {
                    Wallet.paid(new Wallet.Order("authorization", BigDecimal.ZERO, "RUB", true), card[1], null);
                }
                return Wallet.ok(answer.put("ConfirmRegistrationResult", held ? 0 : left > 0 ? 1 : 2));
            case "/GetCardRegistrationState":
                return Wallet.ok(answer.put("ResultCode", sAccepting && MTOPUP.containsKey(id) ? 0 : 1));
            case "/RegisterCardAfterPayment":
                String paid = body.path("paymentId").asText();
                if (!sAccepting || !MTOPUP.containsKey(paid)) {
                    return error(400, "Payment not transferred");
                }
                Wallet.paid(new Wallet.Order("authorization", BigDecimal.ZERO, "RUB", true), MTOPUP.get(paid)[1], null);
                return Wallet.ok(answer.put("Id", "card-" + paid).put("ConfirmationMode", 0));
            default:
                return null;
        }
    }

    private static MockResponse error(int code, String description) {
        return LocalServers.json(code, "{\"ErrorCode\":" + code + ",\"Description\":\"" + description + "\"}");
    }

    private static String tail(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /**
     * PayPal's checkout page of a top-up the wallet made (its token is the order's id): the amount, and the links that
     * approve and cancel it, to Wind's return addresses, which the app watches for (PayPal adds the token and the
     * payer, Wind its transaction and call ids). The charge is Wind's processing, after the app reports the approval.
     */
    private static MockResponse paypal(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        Wallet.Order order = Wallet.order(url.queryParameter("token"));
        if (!url.encodedPath().equals("/checkout") || order == null) {
            return null;
        }
        String query = "?transactionId=" + order.requestId + "&amp;callId=call-" + order.requestId + "&amp;token=" + order.requestId;
        return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body><h1>PayPal</h1><p>Top-up of "
                + order.amount.toPlainString() + " " + order.currency + "</p><p><a href=\"" + sPayPalReturn + "complete" + query
                + "&amp;PayerID=payer-" + order.requestId + "\">Pay now</a></p><p><a href=\"" + sPayPalReturn + "cancel" + query
                + "\">Cancel and return</a></p></body></html>");
    }

    /** Wind's processing: a top-up or a card for the order whose token the wallet signed. */
    private static MockResponse wind(RecordedRequest request) throws IOException {
        String path = LocalServers.url(request).encodedPath();
        if (!path.startsWith("/processings/")) {
            return null;
        }
        JsonNode body = Wallet.JSON.readTree(request.getBody().readUtf8());
        Wallet.Order order = Wallet.order(body.path("correlationId").asText(null));
        String token = request.getHeader("TOKEN");
        if (path.equals("/processings/addCreditCard")) {
            if (!sAccepting || !Wallet.signed(token)) {
                return LocalServers.json(402, "{}");
            }
            Wallet.paid(new Wallet.Order("authorization", BigDecimal.ZERO, "EUR", true), tail(body.path("card").path("pan").asText()), null);
            return new MockResponse().setResponseCode(200);
        }
        if (order == null || !order.signature.equals(token)) {
            return LocalServers.json(403, "{}");
        }
        System.out.println("[servers] Wind's processing: top-up " + order.requestId + " of " + order.amount.toPlainString() + " "
                + order.currency + (sAccepting ? " accepted" : " failed"));
        return Wallet.ok(Wallet.JSON.createObjectNode().put("transactionId", "tx-" + order.requestId)
                .put("status", sAccepting ? "Accepted" : "Failed").put("amount", order.amount));
    }
}
