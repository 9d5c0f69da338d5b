/*
 * Stand-in for the backend's wallet and top-up endpoints on the SDK's host (com.jaldatro.veon.sdk.finance: PaymentMeansApi,
 * SingleTopUpApi, TransactionApi, AutoTopUpApi, TopUpHistoryApi, EvlabexInitApi, WindInitApi), for the host runs
 * (build-tools/start.sh). Restrictions, strategies and the earlier history come from data/payment.json (restrictions,
 * strategies and new orders in the currency of the signed-in user's operator, as its currencies give); payment means,
 * auto top-ups, signed payment orders and paid top-ups are held in memory for the run.
 */
package com.solvarel.servers.payment;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Wallet {

    static final ObjectMapper JSON = new ObjectMapper().enable(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN);
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, ObjectNode> MEANS = new ConcurrentHashMap<>();
    private static final Map<String, ObjectNode> AUTOS = new ConcurrentHashMap<>();
    private static JsonNode data;
    private static ArrayNode history;
    private static String merchantId;

    private Wallet() {
    }

    /** A payment the wallet signed for a gateway: a top-up (purchase) or a card hold (authorization). */
    static final class Order {
        final String requestId = "req-" + IDS.incrementAndGet();
        final String signature = UUID.randomUUID().toString();
        final String type;
        final BigDecimal amount;
        final String currency;
        final boolean save;

        Order(String type, BigDecimal amount, String currency, boolean save) {
            this.type = type;
            this.amount = amount;
            this.currency = currency;
            this.save = save;
        }
    }

    static void load() throws IOException {
        data = JSON.readTree(LocalServers.read("payment.json"));
        history = (ArrayNode) data.get("history").deepCopy();
        merchantId = LocalServers.settings().getProperty("payment.merchantId");
    }

    static Order order(String requestId) {
        return requestId == null ? null : ORDERS.get(requestId);
    }

    static boolean signed(String signature) {
        for (Order order : ORDERS.values()) {
            if (order.signature.equals(signature)) {
                return true;
            }
        }
        return false;
    }

    /** A gateway took the order's money or held the card: the top-up is booked, the card kept if asked. */
    static void paid(Order order, String cardTail, String issuer) {
        if ("purchase".equals(order.type)) {
            history.insert(0, JSON.createObjectNode().put("amount", order.amount)
                    .put("timestamp", System.currentTimeMillis()).put("currency", order.currency));
        }
        if (order.save || !"purchase".equals(order.type)) {
            String id = "pm-" + IDS.incrementAndGet();
            for (ObjectNode mean : MEANS.values()) {
                mean.put("default", false);
            }
            MEANS.put(id, JSON.createObjectNode().put("id", id).put("default", true).put("type", "PAYMENT_CARD")
                    .put("cardTail", cardTail).put("issuer", issuer));
        }
    }

    static MockResponse dispatch(RecordedRequest request) throws IOException {
        HttpUrl url = LocalServers.url(request);
        String path = url.encodedPath().substring(1);
        String call = request.getMethod() + " " + path;
        String id = url.pathSize() > 3 ? url.pathSegments().get(url.pathSize() - 1) : null;
        JsonNode body = request.getBodySize() > 0 ? JSON.readTree(request.getBody().readUtf8()) : null;
        if (call.equals("GET wallet/v02/topup/restrictions")) {
            return ok(JSON.createObjectNode().set("paymentRestrictions", local("paymentRestrictions", currency(request))));
        } else if (call.equals("GET opco/v02/topup-history")) {
            return ok(JSON.createObjectNode().set("entries", history));
        } else if (call.equals("GET wallet/v02/payment-means")) {
            return ok(JSON.createArrayNode().addAll(MEANS.values()));
        } else if (call.startsWith("GET wallet/v02/payment-means/")) {
            return MEANS.containsKey(id) ? ok(MEANS.get(id)) : LocalServers.json(404, "{}");
        } else if (call.startsWith("PUT wallet/v02/payment-means/") && MEANS.containsKey(id)) {
            for (ObjectNode mean : MEANS.values()) {
                mean.put("default", mean.get("id").asText().equals(id));
            }
            return new MockResponse().setResponseCode(204);
        } else if (call.startsWith("DELETE wallet/v02/payment-means/")) {
            return new MockResponse().setResponseCode(MEANS.remove(id) != null ? 204 : 404);
        } else if (call.equals("POST wallet/v02/payment-means")) {
            // a card is added through a hold of nothing on it, which the gateway accepts or declines
            return ok(metadata(new Order("authorization", BigDecimal.ZERO, currency(request), true)));
        } else if (call.equals("POST wallet/v02/topup")) {
            return topUp(body, currency(request));
        } else if (call.startsWith("PATCH wallet/v02/topup/transactions/") && order(id) != null) {
            // Wind's processing reports its charge back through the app
            boolean charged = PaymentProviders.accepting() && body.path("status").asText().equals("WaitingForCharge");
            if (charged) {
                paid(order(id), null, null);
            }
            if (body.path("status").asText().equals("WaitingForCharge")) {
                // PayPal's approval, which Wind's processing charges
                System.out.println("[servers] Wind's processing: PayPal top-up " + id + " of " + order(id).amount.toPlainString() + " "
                        + order(id).currency + (charged ? " accepted" : " failed"));
            }
            return ok(JSON.createObjectNode().put("transactionId", id).put("status", charged ? "Charged" : "Failed")
                    .put("amount", order(id).amount).put("currency", order(id).currency));
        } else if (call.equals("GET wallet/v02/topup/auto")) {
            return ok(autoTopUps(url.queryParameter("msisdn"), currency(request)));
        } else if (call.equals("POST wallet/v02/topup/auto")) {
            if (!PaymentProviders.accepting() || !MEANS.containsKey(body.path("paymentMeanId").asText())) {
                return declined();
            }
            String auto = "auto-" + IDS.incrementAndGet();
            AUTOS.put(auto, ((ObjectNode) body.deepCopy()).put("id", auto).put("label", body.path("msisdn").asText()).put("active", true));
            return new MockResponse().setResponseCode(201);
        } else if (call.startsWith("DELETE wallet/v02/topup/auto/")) {
            return new MockResponse().setResponseCode(AUTOS.remove(id) != null ? 204 : 404);
        }
        return null;
    }

    private static MockResponse topUp(JsonNode body, String userCurrency) throws IOException {
        JsonNode amount = body.path("amount");
        BigDecimal value = new BigDecimal(amount.path("value").asText("0"));
        String currency = amount.path("currency").asText(userCurrency);
        if (body.has("paymentMeanId")) {
            // a saved card is charged by the wallet itself
            if (!PaymentProviders.accepting() || !MEANS.containsKey(body.get("paymentMeanId").asText())) {
                return declined();
            }
            Order order = new Order("purchase", value, currency, false);
            paid(order, null, null);
            return ok(JSON.createObjectNode().put("transactionId", order.requestId).put("amount", value).put("currency", currency));
        }
        Order order = new Order("purchase", value, currency, body.path("savePaymentMean").asBoolean());
        if (body.has("savePaymentMean") && !body.has("paymentMethod")) {
            return ok(metadata(order));
        }
        ORDERS.put(order.requestId, order);
        ObjectNode metadata = JSON.createObjectNode().put("correlationId", order.requestId);
        if (body.has("paymentMethod")) {
            // the wallet provider's checkout page for the order (PaymentProviders.paypal), which the app opens
            metadata.put("redirectionUrl", "https://" + LocalServers.settings().getProperty("payment.paypal.host") + "/checkout?token=" + order.requestId);
        } else {
            metadata.put("ip", "127.0.0.1").put("signature", order.signature).put("timestamp", timestamp())
                    .putObject("amount").put("value", value.toPlainString()).put("currency", currency);
        }
        return ok(JSON.createObjectNode().set("metadata", metadata));
    }

    /** The signed order the app hands to the card gateway (and the token Wind's processing asks for). */
    private static ObjectNode metadata(Order order) {
        ORDERS.put(order.requestId, order);
        ObjectNode metadata = JSON.createObjectNode().put("amount", order.amount).put("currency", order.currency)
                .put("signature", order.signature).put("merchantId", merchantId).put("requestId", order.requestId)
                .put("timestamp", timestamp()).put("transactionType", order.type)
                .put("callbackUrl", "https://int.backend.example/wallet/v02/notifications").put("type", "PAYMENT_CARD");
        return (ObjectNode) JSON.createObjectNode().set("metadata", metadata);
    }

    private static ObjectNode autoTopUps(String msisdn, String currency) {
        ObjectNode summary = JSON.createObjectNode();
        ArrayNode current = summary.putArray("current");
        for (ObjectNode auto : AUTOS.values()) {
            if (auto.path("msisdn").asText().equals(msisdn)) {
                current.add(auto);
            }
        }
        summary.putArray("scopes").add("CREATE");
        if (current.size() > 0) {
            ((ArrayNode) summary.get("scopes")).add("DELETE");
        }
        summary.set("strategies", local("strategies", currency));
        summary.set("paymentRestrictions", local("paymentRestrictions", currency));
        return summary;
    }

    /** The currency of the signed-in user's operator (the data's currencies), else the data's own. */
    private static String currency(RecordedRequest request) {
        String number = SdkBackend.number(request.getHeader("Authorization"));
        String operator = number == null ? null : SdkBackend.operator(number);
        return data.path("currencies").path(operator == null ? "" : operator).asText(data.get("currency").asText());
    }

    /** The data's part in the user's currency (amounts the data gives per currency). */
    private static JsonNode local(String part, String currency) {
        return LocalServers.inCurrency(data.get(part), currency);
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static MockResponse ok(JsonNode body) throws IOException {
        return LocalServers.json(200, JSON.writeValueAsString(body));
    }

    private static MockResponse declined() {
        return LocalServers.json(402, "{\"code\":\"payment_declined\",\"message\":\"Payment declined\"}");
    }
}
