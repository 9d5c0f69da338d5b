/*
 * Stand-in for the payment gateway, the payment providers and the CMS hosts, for the host runs (build-tools/start.sh):
 * the Evlabex gateway (de.evlabex.paymentsdk.api.ElasticApi) of ProductionConfig's PROD_TORONTO environment and of the
 * SDK's LOCAL one (the payment SDK's example's), with the pages of the providers it sends a payer to (PayPal, Alipay),
 * the Mtopup gateway (MtopupApi), Wind's processing service (WindFinanceApi), PayPal's checkout page of a Wind top-up
 * (the wallet's redirectionUrl), the backend's wallet (Wallet) and the CMS (Cms).
 * It DECLINES every payment and every card hold; only a test's own call to accept() makes it take them.
 */
package com.solvarel.servers.payment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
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
    /** The gateway's payments other than card ones, by merchant and request id, as the gateway answers them. */
    private static final Map<String, ObjectNode> PAYMENTS = new ConcurrentHashMap<>();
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
        LocalServers.route(settings.getProperty("payment.evlabex.localHost"), dispatcher("evlabex"));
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

    /**
     * The gateway: a card payment (XML) for an order the wallet signed, or a payment of another method; the state of a
     * payment (GET .../merchants/{merchant}/payments/{request}); a provider's page. Replies in the gateway's JSON.
     */
    private static MockResponse evlabex(RecordedRequest request) throws IOException {
        HttpUrl url = LocalServers.url(request);
        List<String> path = url.pathSegments();
        if (path.get(0).equals("provider") && path.size() >= 3) {
            return provider(url, path);
        }
        if (!url.encodedPath().startsWith("/engine/")) {
            return null;
        }
        if ("GET".equals(request.getMethod()) && path.size() == 7 && path.get(3).equals("merchants")) {
            ObjectNode payment = PAYMENTS.get(path.get(4) + "/" + path.get(6));
            return payment == null ? LocalServers.json(404, "{}") : Wallet.ok(Wallet.JSON.createObjectNode().set("payment", payment));
        }
        String xml = request.getBody().readUtf8();
        Matcher method = Pattern.compile("<payment-method name=\"([^\"]+)\"").matcher(xml);
        if (method.find() && !method.group(1).equals("creditcard")) {
            return payment(url, xml, method.group(1));
        }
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

    /**
     * A payment of another method than card (SEPA, PayPal, Alipay, Pay by Bank), declined unless accepting: a SEPA
     * debit at once; PayPal and Alipay once the payer has been on the provider's page, where the reply sends the payer;
     * Pay by Bank by the payer's bank, which gets the payment's basket reference (BRN) the reply gives.
     */
    private static MockResponse payment(HttpUrl url, String xml, String method) throws IOException {
        ObjectNode payment = Wallet.JSON.createObjectNode();
        String requestId = element(xml, "request-id");
        payment.putObject("merchant-account-id").put("value", element(xml, "merchant-account-id"));
        payment.put("request-id", requestId).put("transaction-type", element(xml, "transaction-type"));
        Matcher currency = Pattern.compile("<requested-amount currency=\"([^\"]*)\"").matcher(xml);
        ObjectNode amount = payment.putObject("requested-amount");
        amount.set("value", JsonNodeFactory.withExactBigDecimals(true).numberNode(new BigDecimal(element(xml, "requested-amount"))));
        amount.put("currency", currency.find() ? currency.group(1) : "");
        payment.putObject("payment-methods").putArray("payment-method").addObject().put("name", method);
        PAYMENTS.put(element(xml, "merchant-account-id") + "/" + requestId, payment);
        ObjectNode reply = payment.deepCopy();
        if (method.equals("paypal") || method.equals("alipay-xborder")) {
            state(payment, "in-progress", "201.0000", "The resource was successfully created.");
            ((ObjectNode) reply.path("payment-methods").path("payment-method").get(0))
                    .put("url", url.resolve("/provider/" + method + "/" + requestId + "?token=EC-" + requestId).toString());
            state(reply, "in-progress", "201.0000", "The resource was successfully created.");
        } else {
            complete(payment);
            if (method.equals("zapp")) {
                ArrayNode fields = payment.putObject("custom-fields").putArray("custom-field");
                fields.addObject().put("field-name", "zapp.inout.ApTRId").put("field-value", "APTR-" + requestId);
                fields.addObject().put("field-name", "zapp.out.BRN").put("field-value", String.format("B%05d", PAYMENTS.size()));
                reply.set("custom-fields", payment.get("custom-fields").deepCopy());
                state(reply, "in-progress", "201.0000", "The resource was successfully created.");
            } else {
                reply = payment;
            }
        }
        return Wallet.ok(Wallet.JSON.createObjectNode().set("payment", reply));
    }

    /** The provider's page of a payment that waits for its payer, and the payer's Pay there, which sends it back. */
    private static MockResponse provider(HttpUrl url, List<String> path) throws IOException {
        ObjectNode payment = null;
        for (ObjectNode known : PAYMENTS.values()) {
            if (known.path("request-id").asText().equals(path.get(2))
                    && known.path("payment-methods").path("payment-method").path(0).path("name").asText().equals(path.get(1))) {
                payment = known;
            }
        }
        if (payment == null || !"in-progress".equals(payment.path("transaction-state").asText())) {
            return new MockResponse().setResponseCode(404).setBody("<html><body><p>This payment is over.</p></body></html>");
        }
        String amount = payment.path("requested-amount").path("value").decimalValue().toPlainString() + " "
                + payment.path("requested-amount").path("currency").asText();
        if (path.size() == 4 && path.get(3).equals("pay")) {
            complete(payment);
            return new MockResponse().setResponseCode(302)
                    .setHeader("Location", url.resolve("/engine/mobile/v2/notify?request-id=" + path.get(2)));
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h1>"
                + (path.get(1).equals("paypal") ? "PayPal" : "Alipay") + "</h1><p>" + payment.path("merchant-account-id").path("value").asText()
                + " asks you to pay " + amount + ".</p><p><a href=\"/provider/" + path.get(1) + "/" + path.get(2) + "/pay\">Pay "
                + amount + "</a></p></body></html>");
    }

    /** The payment's end: declined, unless accepting. */
    private static void complete(ObjectNode payment) {
        payment.put("transaction-id", "tx-" + payment.path("request-id").asText());
        if (sAccepting) {
            state(payment, "success", "201.0000", "The resource was successfully created.");
        } else {
            state(payment, "failed", "500.1051", "Transaction declined.");
        }
        System.out.println("[servers] gateway: " + payment.path("payment-methods").path("payment-method").path(0).path("name").asText()
                + " " + payment.path("transaction-type").asText() + " " + payment.path("request-id").asText() + " of "
                + payment.path("requested-amount").path("value").decimalValue().toPlainString() + " "
                + payment.path("requested-amount").path("currency").asText() + " for "
                + payment.path("merchant-account-id").path("value").asText() + ": " + payment.path("transaction-state").asText());
    }

    private static void state(ObjectNode payment, String state, String code, String description) {
        payment.put("transaction-state", state);
        payment.putObject("statuses").putArray("status").addObject().put("code", code).put("description", description)
                .put("severity", "information");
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
