/*
 * Stand-in for the SDK's self-care backend, for the host runs (build-tools/start.sh): the opco/v02 API of
 * int.backend.example (https and http) that LineApi, DashboardApi, VeonOutApi, UsageSummaryApi, UsageDetailsApi,
 * ServicesApi and OffersApi call (lines, SIM, dashboard, VEON Out, usage history, my services, offers and orders),
 * and the operator's news CMS of news.cms.example that WindCmsApi calls (what's new, top offers), with a plain one-colour
 * placeholder image for each icon its news data names.
 * Answers from data/selfcare.json, with the lines of the user signed in (the bearer token SdkBackend gave) only, the
 * offers priced in the line's currency; ordering an offer and deactivating a service change that line's services (and so
 * its dashboard and the offers still on sale) in memory for the run.
 */
package com.solvarel.servers.selfcare;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.PlainImage;
import com.solvarel.servers.backend.SdkBackend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class SelfcareBackend extends Dispatcher {

    private static final String API = "/opco/v02/";
    private static final String CMS = "/mywind/app/api.php";
    /** The form of the usage history's dates, both ways (UsageSummaryPresenter, DetailItem). */
    private static final String USAGE_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** The dashboard's service types and the components' names for them (subscriptions' ServiceType). */
    private static final String[][] TYPES = {{"DATA", "Data"}, {"AIRTIME", "AirTime"}, {"SMS", "Sms"}};

    private final JsonNodeFactory mNodes = JsonNodeFactory.instance;
    private final JsonNode mData;
    /** Orders started and not yet confirmed: order id to the line id, the offer (or service) id and what is ordered. */
    private final Map<String, String[]> mOrders = new HashMap<>();
    private int mOrderCount;

    private SelfcareBackend(JsonNode data) {
        mData = data;
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
        SelfcareBackend backend = new SelfcareBackend(new ObjectMapper().readTree(LocalServers.read("selfcare.json")));
        LocalServers.route("int.backend.example", backend);
        LocalServers.route("news.cms.example", backend);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        String path = url.encodedPath();
        if (path.equals(CMS)) {
            return news(url);
        }
        if (url.host().equals("news.cms.example")) {
            return icon(url);
        }
        int at = path.indexOf(API);
        if (at < 0) {
            return null;
        }
        String call = request.getMethod() + " " + path.substring(at + API.length());
        String number = SdkBackend.number(request.getHeader("Authorization"));
        if (number == null) {
            return error(401, "no valid access token");
        }
        if (call.equals("GET lines")) {
            // a user without lines gets an empty list (LineSwitcherResponse, LinesRepository)
            ArrayNode lines = mNodes.arrayNode();
            for (JsonNode line : mData.path("lines")) {
                if (!line.path("msisdn").asText().equals(number)) {
                    continue;
                }
                lines.addObject().put("lineId", line.path("lineId").asText()).put("msisdn", line.path("msisdn").asText());
            }
            return ok(mNodes.objectNode().set("lines", lines));
        }
        if (!call.matches("GET (sim|dashboard|veonOut|usage-history/(summary|details)|services(/[^/]+)?|"
                + "categorizedOffers|recommendedOffers|offers(/[^/]+)?)|DELETE service/[^/]+|"
                + "POST orders/init|PUT orders/confirm")) {
            return null;
        }
        ObjectNode line = line(request.getHeader("Line-Id"));
        if (line == null || !line.path("msisdn").asText().equals(number)) {
            return error(404, "no line " + request.getHeader("Line-Id"));
        }
        String[] parts = call.split("[ /]");
        String id = parts.length > 2 ? parts[2] : null;
        switch (parts[0] + " " + parts[1]) {
            case "GET sim":
                return ok(line.path("sim"));
            case "GET dashboard":
                return ok(dashboard(line));
            case "GET veonOut":
                return line.has("veonOut") ? ok(line.get("veonOut")) : error(404, "no VEON Out on this line");
            case "GET usage-history":
                return usage(line, url, "details".equals(id));
            case "GET services":
                return id == null ? ok(byType(line.withArray("services"), null)) : found(find(line.withArray("services"), "serviceId", id));
            case "DELETE service":
                return deactivate(line, id);
            case "GET categorizedOffers":
                return ok(categories(line));
            case "GET recommendedOffers":
                return ok(byType(onSale(line), "recommended"));
            case "GET offers":
                return id == null ? ok(mNodes.objectNode().set("offers", onSale(line))) : found(find(offers(line), "offerId", id));
            case "POST orders":
                return order(line, form(request).queryParameter("offerId"));
            default:
                HttpUrl form = form(request);
                return confirm(line, form.queryParameter("offerId"), form.queryParameter("orderId"));
        }
    }

    private ObjectNode line(String lineId) {
        for (JsonNode line : mData.path("lines")) {
            if (line.path("lineId").asText().equals(lineId) || line.path("msisdn").asText().equals(lineId)) {
                return (ObjectNode) line;
            }
        }
        return null;
    }

    /** The header (balance, plan's subscription type) and one group a service type of what the line's services give. */
    private ObjectNode dashboard(ObjectNode line) {
        ObjectNode header = line.path("header").deepCopy();
        ArrayNode glance = header.putObject("glance").putArray("remaining");
        ArrayNode groups = mNodes.arrayNode();
        for (String[] type : TYPES) {
            ArrayNode services = mNodes.arrayNode();
            long remaining = 0;
            boolean limited = false;
            for (JsonNode service : line.withArray("services")) {
                for (JsonNode component : service.path("components")) {
                    if (!type[1].equalsIgnoreCase(component.path("serviceType").asText())) {
                        continue;
                    }
                    ObjectNode item = services.addObject().put("id", service.path("serviceId").asText())
                            .put("label", service.path("name").asText()).put("description", service.path("shortDescription").asText());
                    ObjectNode consumption = item.putObject("consumption");
                    if (component.hasNonNull("volume")) {
                        long total = component.get("volume").asLong();
                        long left = Math.max(0, total - service.path("used").path(type[1]).asLong());
                        consumption.put("consumptionType", "LIMITED").put("remainingAmount", left).put("totalAmount", total);
                        remaining += left;
                        limited = true;
                    } else {
                        consumption.put("consumptionType", "UNLIMITED");
                    }
                }
            }
            if (services.size() == 0) {
                continue;
            }
            ObjectNode group = groups.addObject();
            group.putObject("consumption").put("consumptionType", limited ? "LIMITED" : "UNLIMITED").put("remainingAmount", remaining);
            group.put("serviceType", type[0]).put("label", mData.path("groupLabels").path(type[0]).asText(type[1]));
            group.set("buckets", services);
            ObjectNode left = glance.addObject().put("serviceType", type[0]).put("amount", remaining);
            left.set("consumption", group.get("consumption"));
            ArrayNode warnings = left.putArray("warnings");
            if (limited && remaining == 0) {
                warnings.add("EXHAUSTED");
            }
        }
        ObjectNode dashboard = mNodes.objectNode();
        dashboard.set("header", header);
        dashboard.set("serviceGroups", groups);
        dashboard.set("subscriptionState", line.path("subscriptionState"));
        return dashboard;
    }

    /** The line's usages between startDate and endDate: a summary for each usage type, or the usages (of one type). */
    private MockResponse usage(ObjectNode line, HttpUrl url, boolean details) {
        SimpleDateFormat format = new SimpleDateFormat(USAGE_DATE, Locale.US);
        Date start;
        Date end;
        try {
            start = format.parse(url.queryParameter("startDate"));
            end = format.parse(url.queryParameter("endDate"));
        } catch (ParseException | NullPointerException e) {
            return error(400, "startDate and endDate are " + USAGE_DATE);
        }
        String currency = line.path("header").path("currencyCode").asText();
        Map<String, ObjectNode> summaries = new HashMap<>();
        ArrayNode summaryList = mNodes.arrayNode();
        ArrayNode usages = mNodes.arrayNode();
        double total = 0;
        for (JsonNode usage : line.path("usages")) {
            Calendar when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_MONTH, -usage.path("daysAgo").asInt());
            String[] time = usage.path("time").asText("12:00").split(":");
            when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            when.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            String type = usage.path("usageType").asText();
            double cost = usage.path("cost").asDouble();
            if (when.getTime().before(start) || when.getTime().after(end)
                    || details && url.queryParameter("usageId") != null && !type.equalsIgnoreCase(url.queryParameter("usageId"))) {
                continue;
            }
            total += cost;
            if (details) {
                ObjectNode item = usages.addObject().put("dateTime", format.format(when.getTime()))
                        .put("direction", usage.path("direction").asText()).put("partnerMsisdn", usage.path("partnerMsisdn").asText())
                        .put("label", usage.path("label").asText()).put("volume", usage.path("volume").asDouble())
                        .put("usageType", type).put("comment", usage.path("comment").asText());
                item.putObject("cost").put("amount", cost).put("currency", currency).putArray("breakdown");
                continue;
            }
            ObjectNode summary = summaries.get(type);
            if (summary == null) {
                summary = summaryList.addObject().put("name", mData.path("usageNames").path(type).asText(type))
                        .put("usageId", type).put("usageType", type).put("volume", 0).put("count", 0)
                        .put("description", mData.path("usageNames").path(type).asText(type));
                summary.putObject("cost").put("amount", 0.0).put("currency", currency).put("description", summary.get("name").asText());
                summaries.put(type, summary);
            }
            summary.put("volume", summary.get("volume").asDouble() + usage.path("volume").asDouble())
                    .put("count", summary.get("count").asLong() + 1);
            ((ObjectNode) summary.get("cost")).put("amount", summary.get("cost").get("amount").asDouble() + cost);
        }
        ObjectNode totalCost = mNodes.objectNode().put("amount", total).put("currency", currency).put("description", "Total");
        ArrayNode breakdown = totalCost.putArray("breakdown");
        for (JsonNode summary : summaryList) {
            breakdown.add(summary.get("cost"));
        }
        ObjectNode answer = mNodes.objectNode();
        answer.set("totalCost", totalCost);
        answer.set(details ? "usages" : "usageSummaries", details ? usages : summaryList);
        return ok(answer);
    }

    /** Services (or offers) split as plans, services and options by their product (or offer) type. */
    private ObjectNode byType(ArrayNode items, String flag) {
        ObjectNode answer = mNodes.objectNode();
        ArrayNode plans = answer.putArray("plans");
        ArrayNode services = answer.putArray("services");
        ArrayNode options = answer.putArray("options");
        for (JsonNode item : items) {
            if (flag != null && !item.path(flag).asBoolean()) {
                continue;
            }
            String type = item.has("offerType") ? item.path("offerType").asText() : item.path("productType").asText();
            ("priceplan".equalsIgnoreCase(type) ? plans : "service".equalsIgnoreCase(type) ? services : options).add(item);
        }
        return answer;
    }

    /** The offers priced in the line's currency (the data gives their prices per currency). */
    private JsonNode offers(ObjectNode line) {
        return LocalServers.inCurrency(mData.path("offers"), line.path("header").path("currencyCode").asText());
    }

    /** The offers the line has not got yet. */
    private ArrayNode onSale(ObjectNode line) {
        ArrayNode offers = mNodes.arrayNode();
        for (JsonNode offer : offers(line)) {
            if (find(line.withArray("services"), "productId", offer.path("productId").asText()) == null) {
                offers.add(offer);
            }
        }
        return offers;
    }

    private JsonNode categories(ObjectNode line) {
        Map<String, ArrayNode> byName = new HashMap<>();
        ArrayNode categories = mNodes.arrayNode();
        for (JsonNode offer : onSale(line)) {
            String name = offer.path("category").asText();
            if (!byName.containsKey(name)) {
                ObjectNode category = categories.addObject().put("name", name);
                byName.put(name, category.putArray("offers"));
            }
            byName.get(name).add(offer);
        }
        return mNodes.objectNode().set("subcategories", categories);
    }

    /** Starts an order of an offer on sale; a price plan conflicts with (replaces) the line's plan. */
    private MockResponse order(ObjectNode line, String offerId) {
        JsonNode offer = find(onSale(line), "offerId", offerId);
        if (offer == null) {
            return error(404, "no offer " + offerId + " on sale for this line");
        }
        String orderId = "order-" + (++mOrderCount);
        mOrders.put(orderId, new String[]{line.path("lineId").asText(), offerId, "activate"});
        ObjectNode answer = orderAnswer(orderId);
        answer.put("termsOfService", offer.path("termsOfService").asText(mData.path("termsOfService").asText()));
        ArrayNode conflicts = answer.putArray("conflicts");
        for (JsonNode service : line.withArray("services")) {
            if ("priceplan".equals(offer.path("offerType").asText()) && "priceplan".equals(service.path("productType").asText())) {
                conflicts.addObject().put("serviceId", service.path("serviceId").asText())
                        .put("description", service.path("name").asText());
            }
        }
        return ok(answer);
    }

    /** Confirms a started order: the offer becomes an effective service of the line, or the service leaves it. */
    private MockResponse confirm(ObjectNode line, String offerId, String orderId) {
        String[] order = mOrders.get(orderId);
        if (order == null || !order[0].equals(line.path("lineId").asText()) || !order[1].equals(offerId)) {
            return error(404, "no order " + orderId + " of offer " + offerId + " on this line");
        }
        mOrders.remove(orderId);
        ArrayNode services = line.withArray("services");
        if (order[2].equals("deactivate")) {
            services.remove(indexOf(services, offerId));
            return new MockResponse().setResponseCode(204);
        }
        JsonNode offer = find(offers(line), "offerId", offerId);
        if ("priceplan".equals(offer.path("offerType").asText())) {
            for (Iterator<JsonNode> it = services.elements(); it.hasNext(); ) {
                if ("priceplan".equals(it.next().path("productType").asText())) {
                    it.remove();
                }
            }
        }
        ObjectNode service = services.addObject().put("serviceId", "service-" + offerId)
                .put("productId", offer.path("productId").asText()).put("name", offer.path("name").asText())
                .put("productType", offer.path("offerType").asText())
                .put("shortDescription", offer.path("shortDescription").asText())
                .put("longDescription", offer.path("longDescription").asText())
                .put("status", "effective").put("toggleable", !"priceplan".equals(offer.path("offerType").asText()));
        // the fields the offer has (a service offer may have no components)
        for (String field : new String[]{"price", "components"}) {
            if (offer.has(field)) {
                service.set(field, offer.get(field));
            }
        }
        service.putObject("validFor").put("startDateTime", utc(new Date()));
        return new MockResponse().setResponseCode(204);
    }

    /** Starts the deactivation of a service the line may switch off; its confirmation takes the service off the line. */
    private MockResponse deactivate(ObjectNode line, String serviceId) {
        JsonNode service = find(line.withArray("services"), "serviceId", serviceId);
        if (service == null || !service.path("toggleable").asBoolean()) {
            return error(service == null ? 404 : 409, serviceId + " is no service of this line that can be deactivated");
        }
        String orderId = "order-" + (++mOrderCount);
        mOrders.put(orderId, new String[]{line.path("lineId").asText(), serviceId, "deactivate"});
        return ok(orderAnswer(orderId).put("termsOfService", mData.path("termsOfService").asText()));
    }

    /** The CMS's news by category (only the top news when asked), or one news item. */
    private MockResponse news(HttpUrl url) {
        ArrayNode categories = (ArrayNode) mData.path("news").deepCopy();
        if ("getDetails".equals(url.queryParameter("command"))) {
            for (JsonNode category : categories) {
                JsonNode item = find(category.path("news"), "id", url.queryParameter("id_news"));
                if (item != null) {
                    return ok(mNodes.objectNode().put("response", "ok").set("news", item));
                }
            }
            return ok(mNodes.objectNode().put("response", "ko").put("result", "no news " + url.queryParameter("id_news")));
        }
        if ("true".equals(url.queryParameter("isTopNews"))) {
            for (JsonNode category : categories) {
                for (Iterator<JsonNode> it = category.path("news").elements(); it.hasNext(); ) {
                    if (!it.next().path("topNews").asBoolean()) {
                        it.remove();
                    }
                }
            }
        }
        return ok(mNodes.objectNode().put("response", "ok").set("categories", categories));
    }

    /** A PNG of one colour for an icon the news data names, null for any other URL. */
    private MockResponse icon(HttpUrl url) {
        if (!mData.path("news").findValuesAsText("icon").contains(url.toString())) {
            return null;
        }
        byte[] png = PlainImage.of("png", "#E86A10", 96, 96);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    private ObjectNode orderAnswer(String orderId) {
        return mNodes.objectNode().put("orderId", orderId).put("activationDate", utc(new Date()));
    }

    private static int indexOf(ArrayNode services, String serviceId) {
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).path("serviceId").asText().equals(serviceId)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonNode find(JsonNode items, String key, String value) {
        for (JsonNode item : items) {
            if (item.path(key).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.parse("http://form/?" + request.getBody().clone().readUtf8());
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static MockResponse found(JsonNode item) {
        return item == null ? error(404, "not found") : ok(item);
    }

    private static MockResponse ok(JsonNode body) {
        return LocalServers.json(200, body.toString());
    }

    private static MockResponse error(int code, String message) {
        return LocalServers.json(code, JsonNodeFactory.instance.objectNode().put("message", message).toString());
    }
}
