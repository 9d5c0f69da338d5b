/*
 * Stand-in for the support chat's servers, for the host runs (build-tools/start.sh): the operator's customer web
 * service that the support chat talks to (AssistanceManager, AssistanceService: the session's callback, the chat and
 * its refresh and typing requests; the chat's events go out through SupportComet), and the FAQ server (FaqsService).
 * Data: support-chat.json (the chat's subject, the agent and the agent's greeting), support-faq.json (the FAQ lists
 * by kind and language); settings: support.host.
 */
package com.solvarel.servers.support;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SupportChatServer extends Dispatcher {

    private static final String[] OPCOS = {"beeline-ge", "beeline-kz", "beeline-ru", "beeline-uz", "jazz-pk", "kyivstar", "wind-it"};
    private static final Map<String, Chat> CHATS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static SupportComet comet;
    private static String host;
    private static int port;

    private SupportChatServer() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static synchronized void install() throws Exception {
        if (comet != null) {
            return;
        }
        host = LocalServers.settings().getProperty("support.host", "www.operator.example");
        comet = new SupportComet();
        port = comet.start("/cws/cometd", new SupportComet.Subscriber() {
            @Override
            public void subscribed(String gmsUser) {
                for (Chat chat : CHATS.values()) {
                    if (chat.gmsUser.equals(gmsUser)) {
                        chat.flush();
                    }
                }
            }
        });
        LocalServers.route(host, new SupportChatServer());
    }

    /**
     * What the messaging server's login config (LoginStepTwoResponse) says of this stand-in: the support chat's
     * service URL (host and port are also the CometD server's), the FAQ lists.
     */
    public static Map<String, String> config() {
        Map<String, String> config = new LinkedHashMap<>();
        config.put("wind_cws_url", "https://" + host + ":" + port + "/cws/callback");
        config.put("wind_faq_url", "https://" + host + "/faq/assistance");
        for (String opco : OPCOS) {
            config.put("public_" + opco + "_faq_url", "https://" + host + "/faq/public");
        }
        return config;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        List<String> path = new ArrayList<>(LocalServers.url(request).pathSegments());
        path.remove("");
        try {
            if (path.size() >= 2 && "faq".equals(path.get(0)) && "GET".equals(request.getMethod())) {
                return faq(path, request.getHeader("If-Modified-Since"));
            }
            if (path.size() < 2 || !"cws".equals(path.get(0)) || !"POST".equals(request.getMethod())) {
                return null;
            }
            Map<String, String> form = form(request.getBody().readUtf8());
            if (path.size() == 2 && "callback".equals(path.get(1))) {
                return callback(request.getHeader("gms_user"), form);
            }
            Chat chat = path.size() >= 3 && "chat".equals(path.get(1)) ? CHATS.get(path.get(2)) : null;
            if (chat == null) {
                return path.size() >= 3 && "chat".equals(path.get(1)) ? LocalServers.json(400, "{\"error\":\"no such chat\"}") : null;
            }
            String action = path.size() > 3 ? path.get(3) : "start";
            switch (action) {
                case "start":
                    chat.start();
                    break;
                case "refresh":
                    if (form.get("message") != null) {
                        chat.add("Message.Text", chat.nickname, form.get("message"), "CLIENT");
                    }
                    break;
                case "startTyping":
                    chat.add("Notice.TypingStarted", chat.nickname, "", "CLIENT");
                    break;
                case "stopTyping":
                    chat.add("Notice.TypingStopped", chat.nickname, "", "CLIENT");
                    break;
                default:
                    return LocalServers.json(404, "{}");
            }
            String position = form.get("transcriptPosition");
            MockResponse response = LocalServers.json(200, GSON.toJson(chat.response(position == null ? 0 : Integer.parseInt(position))));
            chat.flush();
            return response;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session's callback: the chat to start, at URLs of this host and port. */
    private static MockResponse callback(String gmsUser, Map<String, String> form) throws IOException {
        if (gmsUser == null || form.get("session_id") == null) {
            return LocalServers.json(400, "{\"error\":\"no user or session\"}");
        }
        JsonObject data = data("support-chat.json");
        String name = form.get("userDisplayName");
        Chat chat = new Chat(gmsUser, name == null || name.trim().isEmpty() ? "Customer" : name.trim(), data);
        CHATS.put(chat.id, chat);
        String base = "https://" + host + ":" + port;
        Map<String, Object> dialog = new LinkedHashMap<>();
        dialog.put("_action", "StartChat");
        dialog.put("_comet_url", base + "/cws/cometd");
        dialog.put("_start_chat_url", base + "/cws/chat/" + chat.id);
        dialog.put("_chat_parameters", Collections.singletonMap("subject", data.get("subject").getAsString()));
        return LocalServers.json(200, GSON.toJson(dialog));
    }

    /** The FAQ list of a kind in a language (/faq/KIND/LANG), or in the first language it has (/faq/KIND). */
    private static MockResponse faq(List<String> path, String ifModifiedSince) throws IOException {
        JsonObject kind = data("support-faq.json").getAsJsonObject(path.get(1));
        if (kind == null) {
            return null;
        }
        String language = path.size() > 2 ? path.get(2) : kind.keySet().iterator().next();
        if (!kind.has(language)) {
            return LocalServers.json(404, "{}");
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String modified = http.format(new Date(LocalServers.data("support-faq.json").lastModified() / 1000 * 1000));
        if (modified.equals(ifModifiedSince)) {
            return new MockResponse().setResponseCode(304);
        }
        return LocalServers.json(200, kind.get(language).toString()).setHeader("Last-Modified", modified);
    }

    private static JsonObject data(String name) throws IOException {
        return new JsonParser().parse(LocalServers.read(name)).getAsJsonObject();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** One chat: its transcript of [event, nickname, text, seconds since the start, party] entries. */
    private static final class Chat {
        private static int count;
        final String id;
        final String gmsUser;
        final String nickname;
        private final JsonObject data;
        private final List<List<String>> transcript = new ArrayList<>();
        private final long createdAt = System.currentTimeMillis();
        private int delivered;
        private boolean started;

        Chat(String gmsUser, String nickname, JsonObject data) {
            synchronized (Chat.class) {
                this.id = String.valueOf(++count);
            }
            this.gmsUser = gmsUser;
            this.nickname = nickname;
            this.data = data;
        }

        /** The user joins, then the agent, who greets the user. */
        synchronized void start() {
            if (started) {
                return;
            }
            started = true;
            add("Notice.Joined", nickname, "", "CLIENT");
            String agent = data.get("agent").getAsString();
            add("Notice.Joined", agent, "", "AGENT");
            for (JsonElement line : data.getAsJsonArray("greeting")) {
                add("Message.Text", agent, line.getAsString(), "AGENT");
            }
        }

        synchronized void add(String event, String nick, String text, String party) {
            long shift = (System.currentTimeMillis() - createdAt) / 1000;
            transcript.add(Arrays.asList(event, nick, text, String.valueOf(shift), party));
        }

        /** The chat server's response: its state, the position after the last entry and the entries after from. */
        synchronized Map<String, Object> response(int from) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("chatIxnState", "CONNECTED");
            response.put("transcriptPosition", transcript.size());
            response.put("startedAt", iso.format(new Date(createdAt)));
            response.put("transcriptToShow", new ArrayList<>(transcript.subList(Math.min(Math.max(from, 0), transcript.size()), transcript.size())));
            return response;
        }

        /** Sends the entries the user's sessions have not had yet, once one is subscribed. */
        synchronized void flush() {
            if (delivered < transcript.size() && comet.deliver(gmsUser, response(delivered))) {
                delivered = transcript.size();
            }
        }
    }
}
