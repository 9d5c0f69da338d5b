/*
 * Stand-in for the feed SDK's server (ru.brivarix.feed_sdk: NetworkApi under feed_sdk_server_url,
 * http://localhost/ops/api/), for the host runs (build-tools/start.sh); install() also routes the other outside
 * services of this part (OffersContent: the app's Contentful offers; GifServer: the GIF search).
 * Channels and offers come from data/feed-channels.json and data/feed-offers.json (an offer names its channel by id
 * in data.channel); subscriptions, saved offers, feedback, promo codes and invitations live in memory for the run.
 */
package com.solvarel.servers.feed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarel.servers.LocalServers;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class FeedServer extends Dispatcher {

    /** What the app reported (offer activity, feedback, invitations, address-book members): "METHOD path body". */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private final String base;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final List<JsonObject> offers = new ArrayList<>();
    private final List<String> prospective;
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Map<String, String>> favorites = new HashMap<>();
    private final Map<String, Set<String>> reviewed = new HashMap<>();
    private final Map<String, String> promoCodes = new HashMap<>();

    private FeedServer(String base, JsonArray channelData, JsonArray offerData, List<String> prospective) {
        this.base = base;
        for (JsonElement channel : channelData) {
            channels.put(channel.getAsJsonObject().get("id").getAsString(), channel.getAsJsonObject());
        }
        for (JsonElement offer : offerData) {
            offers.add(offer.getAsJsonObject());
        }
        offers.sort(Comparator.comparing((JsonObject offer) -> time(offer.getAsJsonObject("data"), "startDatetime")).reversed());
        this.prospective = prospective;
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
        Properties settings = LocalServers.settings();
        HttpUrl url = HttpUrl.parse(settings.getProperty("feed.serverUrl", "http://localhost/ops/api/"));
        String prospective = settings.getProperty("feed.prospectiveMembers", "");
        LocalServers.route(url.host(), new FeedServer(url.encodedPath(), array("feed-channels.json"), array("feed-offers.json"),
                prospective.isEmpty() ? new ArrayList<>() : Arrays.asList(prospective.split(","))));
        OffersContent.install(settings);
        GifServer.install(settings);
    }

    static JsonArray array(String file) throws Exception {
        return new JsonParser().parse(LocalServers.read(file)).getAsJsonArray();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        if (!url.encodedPath().startsWith(base + "v1.2/")) {
            return null;
        }
        List<String> path = new ArrayList<>(url.pathSegments().subList(base.split("/").length, url.pathSegments().size()));
        path.removeIf(String::isEmpty);
        String method = request.getMethod();
        String user = url.queryParameter("userId");
        String body = request.getBody().readUtf8();
        switch (path.get(0) + "/" + path.size()) {
            case "feed/1":
                if ("registration".equals(url.queryParameter("target"))) {
                    return list(select(null, null, "registration", null, null), 0, integer(url, "count"));
                }
                int pageSize = integer(url, "pageSize");
                return list(select(user, null, null, null, null), (integer(url, "page") - 1) * pageSize, pageSize);
            case "feed/2":
                for (JsonObject offer : offers) {
                    if (offer.get("innerId").getAsString().equals(path.get(1))) {
                        return LocalServers.json(200, view(user, offer).toString());
                    }
                }
                return LocalServers.json(404, "{}");
            case "channels/1":
                JsonArray all = new JsonArray();
                channels.keySet().forEach(id -> all.add(channel(user, id)));
                return page(all, integer(url, "page"), integer(url, "pageSize"));
            case "channels/2":
                return channels.containsKey(path.get(1)) ? LocalServers.json(200, channel(user, path.get(1)).toString())
                        : LocalServers.json(404, "{}");
            case "channels/3":
                return list(select(user, path.get(1), null, url.queryParameter("fromTime"), url.queryParameter("offersFromTime")),
                        0, integer(url, "count"));
            case "channels/4":
                if (path.get(2).equals("subscribers")) {
                    return LocalServers.json(200, channel(user, path.get(1)).get("subscribersCount").toString());
                }
                if (!channels.containsKey(path.get(1))) {
                    return LocalServers.json(404, "{}");
                }
                Set<String> mine = subscribed(path.get(3));
                if ("POST".equals(method)) {
                    mine.add(path.get(1));
                } else {
                    mine.remove(path.get(1));
                }
                return new MockResponse().setResponseCode(204);
            case "favorites/3":
                return list(saved(path.get(2), url.queryParameter("fromTime")), 0, integer(url, "count"));
            case "favorites/5":
                Map<String, String> saved = favorites.computeIfAbsent(path.get(2), u -> new LinkedHashMap<>());
                if ("POST".equals(method)) {
                    saved.put(path.get(4), OffsetDateTime.now().withNano(0).toString());
                } else {
                    saved.remove(path.get(4));
                }
                return new MockResponse().setResponseCode(204);
            case "promocode/1":
                String key = user + "/" + url.queryParameter("campaignId") + "/" + url.queryParameter("packageId");
                String code = promoCodes.computeIfAbsent(key, k -> url.queryParameter("campaignId").toUpperCase() + "-" + (promoCodes.size() + 1));
                JsonObject promo = new JsonObject();
                promo.addProperty("id", code);
                promo.addProperty("code", code);
                promo.addProperty("packageId", url.queryParameter("packageId"));
                promo.addProperty("isUsed", "false");
                return LocalServers.json(200, promo.toString());
            case "mgm/3":
                RECEIVED.add(method + " " + url.encodedPath() + " " + body);
                if (path.get(2).equals("msisdn")) {
                    return LocalServers.json(200, new Gson().toJson(prospective));
                }
                if (path.get(2).equals("invitation")) {
                    String offerId = new JsonParser().parse(body).getAsJsonObject().get("offerID").getAsString();
                    for (JsonObject offer : offers) {
                        if (offer.get("id").getAsString().equals(offerId)) {
                            return LocalServers.json(200, view(path.get(1), offer).toString());
                        }
                    }
                    return LocalServers.json(404, "{}");
                }
                return new MockResponse().setResponseCode(204);
            case "track/2":
                RECEIVED.add(method + " " + url.encodedPath() + " " + body);
                return new MockResponse().setResponseCode(204);
            case "user/3":
                RECEIVED.add(method + " " + url.encodedPath() + " " + body);
                JsonObject item = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("item");
                reviewed.computeIfAbsent(path.get(1), u -> new HashSet<>()).add(item.get("innerId").getAsString());
                return new MockResponse().setResponseCode(204);
            default:
                return LocalServers.json(404, "{}");
        }
    }

    /** The offers a user sees, newest first: of one channel, or of the channels subscribed to, or of a target. */
    private List<JsonObject> select(String user, String channelId, String target, String fromTime, String offersFromTime) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject offer : offers) {
            JsonObject data = offer.getAsJsonObject("data");
            String channel = data.get("channel").getAsString();
            boolean wanted = target != null ? offer.has("targets") && offer.get("targets").toString().contains("\"" + target + "\"")
                    : channelId != null ? channel.equals(channelId) : subscribed(user).contains(channel);
            String cursor = "offer".equals(offer.get("offerType").getAsString()) ? offersFromTime : fromTime;
            if (cursor == null) {
                cursor = fromTime != null ? fromTime : offersFromTime;
            }
            if (wanted && (cursor == null || time(data, "startDatetime").isBefore(OffsetDateTime.parse(cursor)))) {
                selected.add(view(user, offer));
            }
        }
        return selected;
    }

    private List<JsonObject> saved(String user, String fromTime) {
        List<JsonObject> selected = new ArrayList<>();
        Map<String, String> mine = favorites.getOrDefault(user, new HashMap<>());
        for (JsonObject offer : offers) {
            String at = mine.get(offer.get("innerId").getAsString());
            if (at != null && (fromTime == null || OffsetDateTime.parse(at).isBefore(OffsetDateTime.parse(fromTime)))) {
                selected.add(view(user, offer));
            }
        }
        selected.sort(Comparator.comparing((JsonObject offer) -> OffsetDateTime.parse(offer.get("favoriteDatetime").getAsString())).reversed());
        return selected;
    }

    /** An offer as this user sees it: its channel, whether it is saved, whether its feedback is given. */
    private JsonObject view(String user, JsonObject offer) {
        JsonObject copy = offer.deepCopy();
        copy.remove("targets");
        JsonObject data = copy.getAsJsonObject("data");
        String innerId = copy.get("innerId").getAsString();
        String at = favorites.getOrDefault(user, new HashMap<>()).get(innerId);
        data.add("channel", channel(user, data.get("channel").getAsString()));
        data.addProperty("isSaved", at != null);
        copy.addProperty("favoriteDatetime", at != null ? at : data.get("startDatetime").getAsString());
        if (data.has("feedback")) {
            data.getAsJsonObject("feedback").addProperty("isReviewed", reviewed.getOrDefault(user, new HashSet<>()).contains(innerId));
        }
        return copy;
    }

    private JsonObject channel(String user, String id) {
        JsonObject copy = channels.get(id).deepCopy();
        boolean subscribed = subscribed(user).contains(id);
        long joined = 0;
        for (Set<String> mine : subscriptions.values()) {
            joined += mine.contains(id) ? 1 : 0;
        }
        copy.addProperty("isSubscribed", subscribed);
        copy.addProperty("subscribersCount", copy.get("subscribersCount").getAsLong() + joined);
        return copy;
    }

    /** A user starts subscribed to the channels that are subscribed by default. */
    private Set<String> subscribed(String user) {
        if (user == null) {
            return new HashSet<>();
        }
        return subscriptions.computeIfAbsent(user, u -> {
            Set<String> mine = new HashSet<>();
            channels.forEach((id, channel) -> {
                if (channel.has("defaultSubscription") && channel.get("defaultSubscription").getAsBoolean()) {
                    mine.add(id);
                }
            });
            return mine;
        });
    }

    private static MockResponse list(List<JsonObject> selected, int from, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(selected.size(), from + count); i++) {
            page.add(selected.get(i));
        }
        return LocalServers.json(200, page.toString());
    }

    private static MockResponse page(JsonArray all, int page, int pageSize) {
        List<JsonObject> items = new ArrayList<>();
        all.forEach(item -> items.add(item.getAsJsonObject()));
        return list(items, (page - 1) * pageSize, pageSize);
    }

    private static OffsetDateTime time(JsonObject data, String name) {
        return OffsetDateTime.parse(data.get(name).getAsString());
    }

    private static int integer(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        return value == null ? Integer.MAX_VALUE / 2 : Integer.parseInt(value);
    }
}
