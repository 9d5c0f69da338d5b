/*
 * Stand-in for the app's own offers server (com.solrevik.button.offers.ContentfulApi under contentful_offers_url,
 * https://localhost/offers/): channels and cards in the Contentful entry form that ContentfulOffersFetcher reads, from
 * data/feed-contentful.json; each user's subscribed channels (first the file's mychannels) and promo codes live in memory.
 */
package com.solvarel.servers.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarel.servers.LocalServers;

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

    private final String base;
    private final JsonObject content;
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, String> promoCodes = new HashMap<>();

    private OffersContent(String base, JsonObject content) {
        this.base = base;
        this.content = content;
    }

    static void install(Properties settings) throws Exception {
        HttpUrl url = HttpUrl.parse(settings.getProperty("feed.offersUrl", "https://localhost/offers/"));
        LocalServers.route(url.host(), new OffersContent(url.encodedPath(),
                new JsonParser().parse(LocalServers.read("feed-contentful.json")).getAsJsonObject()));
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
        if (what.equals("channelslist")) {
            JsonObject answer = new JsonObject();
            JsonArray mine = new JsonArray();
            subscribed(user).forEach(mine::add);
            answer.add("mychannels", mine);
            answer.add("items", channels(country));
            return LocalServers.json(200, answer.toString());
        }
        if (what.equals("daily")) {
            JsonObject answer = new JsonObject();
            answer.add("items", cards(country, null, "daily"));
            return LocalServers.json(200, answer.toString());
        }
        if (what.equals("content")) {
            JsonArray cards = cards(country, null, url.queryParameter("context"));
            return cards.size() == 0 ? LocalServers.json(404, "{}") : LocalServers.json(200, cards.get(0).toString());
        }
        if (what.equals("promo-code")) {
            String code = promoCodes.computeIfAbsent(user + "/" + path.get(6),
                    k -> path.get(6).toUpperCase() + "-" + (promoCodes.size() + 1));
            return LocalServers.json(200, "{\"type\":\"Promocode\",\"content\":\"" + code + "\"}");
        }
        if (path.get(3).equals("cards")) {
            for (JsonElement card : content.getAsJsonArray("cards")) {
                if (card.getAsJsonObject().getAsJsonObject("sys").get("id").getAsString().equals(what)) {
                    return LocalServers.json(200, card.toString());
                }
            }
            return LocalServers.json(404, "{}");
        }
        if (path.get(3).equals("channels")) {
            return LocalServers.json(200, cards(country, path.get(4), null).toString());
        }
        // promoted-cards: the newest card of each channel
        JsonArray last = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement card : cards(country, null, null)) {
            if (seen.add(channelOf(card))) {
                last.add(card);
            }
        }
        return LocalServers.json(200, last.toString());
    }

    private JsonArray channels(String country) {
        JsonArray channels = new JsonArray();
        for (JsonElement channel : content.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().getAsJsonObject("fields").get("country_code").getAsString().equalsIgnoreCase(country)) {
                channels.add(channel);
            }
        }
        return channels;
    }

    /** The cards of the country's channels, newest first (as the file lists them): of one channel, daily ones or of a type. */
    private JsonArray cards(String country, String channelId, String kind) {
        Set<String> daily = new LinkedHashSet<>();
        Set<String> channels = new LinkedHashSet<>();
        for (JsonElement channel : channels(country)) {
            JsonObject fields = channel.getAsJsonObject().getAsJsonObject("fields");
            String id = channel.getAsJsonObject().getAsJsonObject("sys").get("id").getAsString();
            channels.add(id);
            if (fields.has("is_daily_dose") && fields.get("is_daily_dose").getAsBoolean()) {
                daily.add(id);
            }
        }
        JsonArray cards = new JsonArray();
        for (JsonElement card : content.getAsJsonArray("cards")) {
            String type = card.getAsJsonObject().getAsJsonObject("sys").getAsJsonObject("contentType")
                    .getAsJsonObject("sys").get("id").getAsString();
            String channel = channelOf(card);
            boolean wanted = "daily".equals(kind) ? daily.contains(channel)
                    : kind != null ? type.equals(kind) : channels.contains(channel) && (channelId == null || channel.equals(channelId));
            if (wanted) {
                cards.add(card);
            }
        }
        return cards;
    }

    private static String channelOf(JsonElement card) {
        JsonObject fields = card.getAsJsonObject().getAsJsonObject("fields");
        return fields.has("channel_id") ? fields.getAsJsonObject("channel_id").getAsJsonObject("sys").get("id").getAsString() : "";
    }

    private Set<String> subscribed(String user) {
        return subscriptions.computeIfAbsent(user, u -> {
            Set<String> mine = new LinkedHashSet<>();
            content.getAsJsonArray("mychannels").forEach(id -> mine.add(id.getAsString()));
            return mine;
        });
    }
}
