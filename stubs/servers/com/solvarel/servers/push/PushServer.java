/*
 * Stand-in for the push SDK's server (com.ralnevan.sdk.Endpoint: the American, European and QA hosts, https and http),
 * for the host runs: the 2.0 API the SDK calls. A device registers its push id (POST 2.0/users/register, answered with
 * the device's user id), updates it (PUT 2.0/users/{userId}) and reports metrics (POST 2.0/metrics/user/{userId}); each
 * is recorded and printed as [servers] push: .... State in memory for the run.
 */
package com.solvarel.servers.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarel.servers.LocalServers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushServer extends Dispatcher {

    private static final String[] HOSTS = {"sdk.api.ralnevan.com", "euapi.ralnevan.com", "qasdk.api.ralnevan.com"};

    /** The registered devices by user id: app key, push id, channel, SDK version. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** The metrics each device reported. */
    private final Map<String, List<JsonElement>> metrics = new LinkedHashMap<>();

    private PushServer() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() {
        PushServer server = new PushServer();
        for (String host : HOSTS) {
            LocalServers.route(host, server);
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        String path = url.encodedPath();
        String method = request.getMethod();
        JsonObject body;
        try {
            body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return LocalServers.json(400, "{\"error\":\"a JSON object is expected\"}");
        }
        if ("POST".equals(method) && path.equals("/2.0/users/register")) {
            if (!body.has("appKey") || !body.has("registrationId")) {
                return LocalServers.json(400, "{\"error\":\"appKey and registrationId are required\"}");
            }
            String userId = "d" + (devices.size() + 1);
            devices.put(userId, body);
            System.out.println("[servers] push: registered " + userId + " (" + body.get("channel") + ", app key "
                    + body.get("appKey") + ", push id " + body.get("registrationId") + ")");
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", userId);
            return LocalServers.json(200, answer.toString());
        }
        String userId = path.substring(path.lastIndexOf('/') + 1);
        if ("PUT".equals(method) && path.startsWith("/2.0/users/")) {
            if (!devices.containsKey(userId)) {
                return LocalServers.json(404, "{\"error\":\"no such user\"}");
            }
            devices.put(userId, body);
            System.out.println("[servers] push: " + userId + " updated its push id to " + body.get("registrationId"));
            return LocalServers.json(200, "{}");
        }
        if ("POST".equals(method) && path.startsWith("/2.0/metrics/user/")) {
            if (!devices.containsKey(userId) || !body.has("metrics")) {
                return LocalServers.json(devices.containsKey(userId) ? 400 : 404, "{\"error\":\"no such user or no metrics\"}");
            }
            List<JsonElement> kept = metrics.computeIfAbsent(userId, id -> new ArrayList<>());
            for (JsonElement metric : body.getAsJsonArray("metrics")) {
                kept.add(metric);
                System.out.println("[servers] push: metric from " + userId + ": " + metric);
            }
            return LocalServers.json(200, "{}");
        }
        return null;
    }
}
