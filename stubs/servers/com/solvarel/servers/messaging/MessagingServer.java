/*
 * Stand-in for the messaging server, for the host runs (build-tools/start.sh): the websocket at wss://<server_host>/bud
 * that the app's WebsocketManager, NetworkService, OnboardingService and OnboardingUserDataService talk to (msgpack
 * header {request_id, msg_type} then body; replies msg_type 4 {result, response | error, code}; server pushes), and the
 * media store behind the signed URLs it hands out (SIGN_S3_URL, read and written by the app's TransferUtility).
 * Users, friends and earlier chats from data/messaging.json (and the identity part's users.json), PINs and limits from
 * settings.properties (messaging.*); everything else is state in memory for the run.
 */
package com.solvarel.servers.messaging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.push.Fcm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class MessagingServer {

    static final ObjectMapper JSON = new ObjectMapper();
    /** The signed-in user's stand-in in the data file's chats. */
    private static final String ME = "me";
    /** The media bucket the log-in's config names (Session), where the data file's photos and videos are. */
    private static final String BUCKET = "veon-media";

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final Map<String, Msg> messages = new LinkedHashMap<>();
    final Map<String, Session> online = new HashMap<>();
    /** The push id of each device (SET_DEVICE's id), which a device sends once, in or out of a log-in. */
    final Map<String, String> pushIds = new HashMap<>();
    final Properties settings;
    /** The device of a user without an open session, on calls. */
    final Device device = new Device(this);
    private final JsonNode data;
    private final Map<String, byte[]> media = new HashMap<>();
    private final String signingKey = UUID.randomUUID().toString();
    private long lastTs;

    private MessagingServer() throws Exception {
        settings = LocalServers.settings();
        data = JSON.readTree(LocalServers.read("messaging.json"));
        for (JsonNode u : data.path("users")) {
            User user = new User(u.path("seq").asText(), u.path("msisdn").asText());
            user.name(u.path("fname").asText(null), u.path("lname").asText(null));
            user.email = u.path("email").asText(null);
            if (u.has("status")) {
                user.profile.with("state").put("status", u.path("status").asText());
            }
            users.put(user.seq, user);
        }
        File identity = LocalServers.data("users.json");
        if (identity.isFile()) {
            for (JsonNode u : JSON.readTree(identity)) {
                String msisdn = digits(u.path("number").asText());
                if (byMsisdn(msisdn) == null) {
                    User user = new User("u-" + msisdn, msisdn);
                    user.name(u.path("firstName").asText(null), u.path("lastName").asText(null));
                    user.email = u.path("email").asText(null);
                    users.put(user.seq, user);
                }
            }
        }
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
        final MessagingServer server = new MessagingServer();
        LocalServers.route("localhost", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = LocalServers.url(request);
                if ("/bud".equals(url.encodedPath())) {
                    return new MockResponse().withWebSocketUpgrade(new Session(server));
                }
                return url.encodedPath().startsWith("/media/") ? server.media(request, url) : null;
            }
        });
    }

    /** A server time that never repeats, so messages and events keep their order. */
    synchronized long now() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    User byMsisdn(String msisdn) {
        for (User user : users.values()) {
            if (!user.canceled && !msisdn.isEmpty() && msisdn.equals(user.msisdn())) {
                return user;
            }
        }
        return null;
    }

    /** The user who signed in with the identity this number and name belong to, known or new. */
    synchronized User signIn(String msisdn, String fname, String lname, String email) {
        User user = byMsisdn(msisdn);
        if (user == null) {
            user = new User("u-" + msisdn, msisdn);
            user.name(fname, lname);
            user.email = email;
            users.put(user.seq, user);
        }
        if (user.token == null) {
            welcome(user);
        }
        user.token = UUID.randomUUID().toString();
        // a new device: its first state brings the chats' messages again
        user.synced = false;
        user.received.clear();
        return user;
    }

    /** A new user of the stand-in starts with the data file's friends, invitations and chats. */
    private void welcome(User user) {
        for (JsonNode seq : data.path("friends")) {
            befriend(user, users.get(seq.asText()));
        }
        for (JsonNode seq : data.path("invitations")) {
            User from = users.get(seq.asText());
            if (from != null && from != user) {
                from.invited.add(user.seq);
            }
        }
        long base = System.currentTimeMillis();
        for (JsonNode c : data.path("chats")) {
            String other = c.path("with").asText();
            Chat chat = new Chat(Chat.personalId(user.seq, other), base - c.path("ago").asLong(86_400) * 1000);
            chat.members.add(user.seq);
            chat.members.add(other);
            chats.put(chat.id, chat);
            for (JsonNode m : c.path("messages")) {
                String from = ME.equals(m.path("from").asText()) ? user.seq : m.path("from").asText();
                ObjectNode body = m.has("image") || m.has("video") ? mediaMessage(m)
                        : JSON.createObjectNode().put("type", "text").put("text", m.path("text").asText());
                Msg msg = new Msg(UUID.randomUUID().toString(), chat.id, from, base - m.path("ago").asLong() * 1000, body);
                messages.put(msg.id, msg);
            }
        }
    }

    /**
     * A photo or a video of the data file's chats ({"image": NAME} or {"video": NAME, "seconds": N}), as a device sends it:
     * its file and the preview of it are put in the media store, and the message names them.
     */
    private ObjectNode mediaMessage(JsonNode m) {
        boolean video = m.has("video");
        String id = m.path(video ? "video" : "image").asText();
        String color = m.path("color").asText("#3F7FBF");
        synchronized (media) {
            media.put("/media/" + BUCKET + "/" + id, video ? MediaFiles.mp4(m.path("seconds").asInt(1)) : MediaFiles.png(color, 320));
            media.put("/media/" + BUCKET + "/" + id + "_preview", MediaFiles.png(color, 160));
        }
        return JSON.createObjectNode().put("type", video ? "video" : "image").put("bucket", BUCKET)
                .put("aspect_ratio", 4f / 3).put("id", id);
    }

    void befriend(User a, User b) {
        if (a != null && b != null && a != b) {
            a.friends.add(b.seq);
            b.friends.add(a.seq);
            a.deleted.remove(b.seq);
            a.invited.remove(b.seq);
            b.invited.remove(a.seq);
        }
    }

    /** Sends a server push to the user's open session, if there is one. */
    void push(String seq, int type, JsonNode body) {
        Session session = online.get(seq);
        if (session != null) {
            session.push(type, body);
        }
    }

    /**
     * A call's INVITE to the user: to its open session; without one it is held for the user's next log-in, and FCM
     * pushes call_invite to the push id of the user's device, which then connects.
     */
    void invite(String seq, JsonNode invite) {
        User user = users.get(seq);
        if (online.containsKey(seq)) {
            push(seq, 10, invite);
        } else if (pushIds.containsKey(user.pushDevice)) {
            user.heldInvite = invite;
            System.out.println("[servers] call to " + seq + ": no open session; FCM pushes call_invite to its device");
            Fcm.send(pushIds.get(user.pushDevice), Collections.singletonMap("type", "call_invite"));
        }
    }

    String sign(String path) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((signingKey + path).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(String.format("%02x", hash[i]));
        }
        return hex.toString();
    }

    /** The media store: a PUT to a signed URL stores the file, a GET of it reads it back. */
    private MockResponse media(RecordedRequest request, HttpUrl url) {
        try {
            String path = url.encodedPath();
            if (!sign(path).equals(url.queryParameter("signature"))) {
                return new MockResponse().setResponseCode(403);
            }
            synchronized (media) {
                if ("PUT".equals(request.getMethod())) {
                    media.put(path, request.getBody().readByteArray());
                    return new MockResponse().setResponseCode(200);
                }
                byte[] file = media.get(path);
                return file == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new okio.Buffer().write(file));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    static final class User {
        final String seq;
        /** The user as the app reads it (UserItemProcessor): seq, msisdn, base, state, pref, extra. */
        final ObjectNode profile = JSON.createObjectNode();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> invited = new LinkedHashSet<>();
        final Set<String> deleted = new LinkedHashSet<>();
        final Set<String> received = new LinkedHashSet<>();
        final Map<String, Long> muted = new HashMap<>();
        String email;
        String token;
        String device;
        /** The user's device (SET_DEVICE's id, its push id in pushIds), and a call's INVITE held for its next log-in. */
        String pushDevice;
        JsonNode heldInvite;
        String newMsisdn;
        boolean emailVerified;
        /** A device of the user has had its state since it signed in: later logins bring it new messages. */
        boolean synced;
        boolean canceled;
        int smsSent;

        User(String seq, String msisdn) {
            this.seq = seq;
            profile.put("seq", seq).put("msisdn", msisdn);
            profile.with("pref").put("search", true);
        }

        void name(String fname, String lname) {
            if (fname != null) {
                profile.with("base").put("fname", fname);
            }
            if (lname != null) {
                profile.with("base").put("lname", lname);
            }
        }

        String msisdn() {
            return profile.path("msisdn").asText();
        }

        String fullName() {
            JsonNode base = profile.path("base");
            return (base.path("fname").asText("") + " " + base.path("lname").asText("")).trim();
        }
    }

    static final class Chat {
        final String id;
        final long createdAt;
        final Set<String> members = new LinkedHashSet<>();
        final List<ObjectNode> added = new ArrayList<>();
        final List<ObjectNode> left = new ArrayList<>();
        final Map<String, Long> typing = new HashMap<>();
        String admin;
        final ObjectNode info = JSON.createObjectNode();

        Chat(String id, long createdAt) {
            this.id = id;
            this.createdAt = createdAt;
        }

        static String personalId(String a, String b) {
            return a.compareTo(b) < 0 ? "p2p_" + a + "_" + b : "p2p_" + b + "_" + a;
        }

        boolean personal() {
            return id.startsWith("p2p_");
        }
    }

    static final class Msg {
        final String id;
        final String chat;
        final String from;
        final long ts;
        final JsonNode message;
        /** Each recipient's status: "d" delivered, "r" read. */
        final Map<String, String> status = new HashMap<>();
        final Set<String> deletedFor = new LinkedHashSet<>();

        Msg(String id, String chat, String from, long ts, JsonNode message) {
            this.id = id;
            this.chat = chat;
            this.from = from;
            this.ts = ts;
            this.message = message;
        }
    }
}
