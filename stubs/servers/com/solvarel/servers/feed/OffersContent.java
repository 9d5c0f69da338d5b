/*
 * Stand-in for the app's own offers server (com.solrevik.button.offers.ContentfulApi under contentful_offers_url,
 * https://localhost/offers/): the feed's channels and offers (data/feed-channels.json, data/feed-offers.json) as the
 * Contentful entries ContentfulOffersFetcher reads (a channel in the country asked for; an offer as a card of type
 * offer, story or mgm); each user's subscribed channels (first those subscribed by default) and promo codes in memory.
 */
package com.solvarel.servers.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvarel.servers.LocalServers;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class OffersContent extends Dispatcher {

    private static final DateTimeFormatter UPDATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final DateTimeFormatter VALID = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    private final String base;
    private final JsonArray channels;
    private final JsonArray offers;
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, String> promoCodes = new HashMap<>();

    private OffersContent(String base, JsonArray channels, JsonArray offers) {
        this.base = base;
        this.channels = channels;
        List<JsonElement> newestFirst = new ArrayList<>();
        offers.forEach(newestFirst::add);
        newestFirst.sort(Comparator.comparing((JsonElement offer) -> OffsetDateTime.parse(
                offer.getAsJsonObject().getAsJsonObject("data").get("startDatetime").getAsString())).reversed());
        this.offers = new JsonArray();
        newestFirst.forEach(this.offers::add);
    }

    static void install(Properties settings) throws Exception {
        HttpUrl url = HttpUrl.parse(settings.getProperty("feed.offersUrl", "https://localhost/offers/"));
        LocalServers.route(url.host(), new OffersContent(url.encodedPath(), FeedServer.array("feed-channels.json"),
                FeedServer.array("feed-offers.json")));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        if (!url.encodedPath().startsWith(base)) {
            return null;
        }
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            return LocalServers.json(401, "{}");
        }
        List<String> path = url.pathSegments().subList(base.split("/").length - 1, url.pathSegments().size());
        String country = url.queryParameter("countryId");
        if (path.get(0).equals("user-interaction")) {
            Set<String> mine = subscribed(url.queryParameter("userId"));
            if ("POST".equals(request.getMethod())) {
                mine.add(url.queryParameter("channelId"));
            } else {
                mine.remove(url.queryParameter("channelId"));
            }
            return LocalServers.json(200, "{}");
        }
        String user = path.get(2);
        String what = path.get(path.size() - 1);
        JsonArray cards = new JsonArray();
        Set<String> newest = new LinkedHashSet<>();
        if (what.equals("channelslist")) {
            JsonObject answer = new JsonObject();
            JsonArray mine = new JsonArray();
            subscribed(user).forEach(mine::add);
            JsonArray items = new JsonArray();
            channels.forEach(channel -> items.add(channel(channel.getAsJsonObject(), country)));
            answer.add("mychannels", mine);
            answer.add("items", items);
            return LocalServers.json(200, answer.toString());
        }
        if (what.equals("promo-code")) {
            String code = promoCodes.computeIfAbsent(user + "/" + path.get(6),
                    k -> path.get(6).toUpperCase() + "-" + (promoCodes.size() + 1));
            return LocalServers.json(200, "{\"type\":\"Promocode\",\"content\":\"" + code + "\"}");
        }
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            JsonObject card = card(offer);
            String type = card.getAsJsonObject("sys").getAsJsonObject("contentType").getAsJsonObject("sys").get("id").getAsString();
            String channel = offer.getAsJsonObject("data").get("channel").getAsString();
            boolean wanted;
            switch (path.get(3)) {
                case "daily":
                    wanted = daily(channel);
                    break;
                case "content":
                    wanted = type.equals(url.queryParameter("context"));
                    break;
                case "cards":
                    wanted = offer.get("innerId").getAsString().equals(what);
                    break;
                case "channels":
                    wanted = channel.equals(path.get(4)) && !type.equals("mgm");
                    break;
                default:
                    // promoted-cards: the newest card of each channel (the offers are newest first)
                    wanted = !type.equals("mgm") && !daily(channel) && newest.add(channel);
            }
            if (wanted) {
                cards.add(card);
            }
        }
        if (what.equals("daily")) {
            JsonObject answer = new JsonObject();
            answer.add("items", cards);
            return LocalServers.json(200, answer.toString());
        }
        if (path.get(3).equals("cards") || path.get(3).equals("content")) {
            return cards.size() == 0 ? LocalServers.json(404, "{}") : LocalServers.json(200, cards.get(0).toString());
        }
        return LocalServers.json(200, cards.toString());
    }

    private static JsonObject channel(JsonObject channel, String country) {
        JsonObject fields = new JsonObject();
        fields.addProperty("country_code", country);
        fields.addProperty("title", channel.get("title").getAsString());
        fields.addProperty("description", channel.get("description").getAsString());
        if (!channel.get("icon").getAsString().isEmpty()) {
            fields.addProperty("icon_url", channel.get("icon").getAsString());
            fields.addProperty("header_logo_url", channel.get("icon").getAsString());
        }
        fields.addProperty("is_daily_dose", channel.has("daily") && channel.get("daily").getAsBoolean());
        return entry(id(channel.get("id").getAsString()), fields);
    }

    private static JsonObject card(JsonObject offer) {
        JsonObject data = offer.getAsJsonObject("data");
        JsonObject fields = new JsonObject();
        JsonObject link = new JsonObject();
        link.add("sys", id(data.get("channel").getAsString()));
        fields.add("channel_id", link);
        fields.addProperty("title", data.get("title").getAsString());
        fields.addProperty("subtitle", data.get("shortDescription").getAsString());
        if (data.has("description")) {
            fields.addProperty("description", data.get("description").getAsString());
        }
        if (!data.get("bgImageUrl").getAsString().isEmpty()) {
            fields.addProperty("large_image_url", data.get("bgImageUrl").getAsString());
        }
        fields.addProperty("valid_date", OffsetDateTime.parse(data.get("endDatetime").getAsString()).format(VALID));
        if (data.has("redirect") && data.getAsJsonObject("redirect").has("text")) {
            fields.addProperty("button_text", data.getAsJsonObject("redirect").get("text").getAsString());
        }
        fields.addProperty("is_dynamic_promo", data.has("promocode"));
        String type = "mgm".equals(data.get("displayType").getAsString()) ? "mgm"
                : "offer".equals(offer.get("offerType").getAsString()) ? "offer" : "story";
        JsonObject sys = id(offer.get("innerId").getAsString());
        sys.addProperty("updatedAt", OffsetDateTime.parse(data.get("startDatetime").getAsString())
                .withOffsetSameInstant(ZoneOffset.UTC).format(UPDATED));
        JsonObject contentType = new JsonObject();
        contentType.add("sys", id(type));
        sys.add("contentType", contentType);
        return entry(sys, fields);
    }

    private static JsonObject entry(JsonObject sys, JsonObject fields) {
        JsonObject entry = new JsonObject();
        entry.add("sys", sys);
        entry.add("fields", fields);
        return entry;
    }

    private static JsonObject id(String id) {
        JsonObject sys = new JsonObject();
        sys.addProperty("id", id);
        return sys;
    }

    private boolean daily(String channelId) {
        for (JsonElement channel : channels) {
            JsonObject fields = channel.getAsJsonObject();
            if (fields.get("id").getAsString().equals(channelId)) {
                return fields.has("daily") && fields.get("daily").getAsBoolean();
            }
        }
        return false;
    }

    private Set<String> subscribed(String user) {
        return subscriptions.computeIfAbsent(user, u -> {
            Set<String> mine = new LinkedHashSet<>();
            channels.forEach(channel -> {
                if (channel.getAsJsonObject().get("defaultSubscription").getAsBoolean()) {
                    mine.add(channel.getAsJsonObject().get("id").getAsString());
                }
            });
            return mine;
        });
    }
}
