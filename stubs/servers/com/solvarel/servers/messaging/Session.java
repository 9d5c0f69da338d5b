/*
 * Stand-in for one connection to the messaging server (see MessagingServer): reads each request the app's
 * WebsocketManager sends (msgpack header {request_id, msg_type, p}, then the body its event builders write), answers
 * it from the server's state as the app's listeners read the reply, and sends the pushes that follow.
 */
package com.solvarel.servers.messaging;

import com.solvarel.servers.LocalServers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.messaging.MessagingServer.Chat;
import com.solvarel.servers.messaging.MessagingServer.Msg;
import com.solvarel.servers.messaging.MessagingServer.User;
import com.solvarel.servers.support.SupportChatServer;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import static com.solvarel.servers.messaging.MessagingServer.JSON;

final class Session extends WebSocketListener {

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 32;

    private final MessagingServer server;
    /** Pushes that follow the reply being written. */
    private final List<Runnable> after = new ArrayList<>();
    private WebSocket socket;
    private User user;
    private String salt;

    Session(MessagingServer server) {
        this.server = server;
    }

    @Override
    public void onOpen(WebSocket webSocket, okhttp3.Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        LocalServers.touch();
        try {
            MappingIterator<JsonNode> values = MSGPACK.readerFor(JsonNode.class).readValues(bytes.toByteArray());
            JsonNode header = values.next();
            JsonNode body = values.hasNext() ? values.next() : JSON.createObjectNode();
            ObjectNode reply = JSON.createObjectNode();
            synchronized (server) {
                try {
                    reply.put("result", true).set("response", handle(header.path("msg_type").asInt(), body));
                } catch (Refused refused) {
                    after.clear();
                    reply.put("result", false).put("error", refused.getMessage()).put("code", refused.code);
                }
                send(JSON.createObjectNode().put("request_id", header.path("request_id").asInt()).put("msg_type", 4), reply);
                for (Runnable push : after) {
                    push.run();
                }
                after.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            webSocket.close(1011, String.valueOf(e));
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
        gone();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
        gone();
    }

    private void gone() {
        synchronized (server) {
            if (user != null && server.online.get(user.seq) == this) {
                server.online.remove(user.seq);
            }
        }
    }

    void push(int type, JsonNode body) {
        try {
            send(JSON.createObjectNode().put("msg_type", type), body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(JsonNode header, JsonNode body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MSGPACK.writeValueAsBytes(header));
        out.write(MSGPACK.writeValueAsBytes(body));
        socket.send(ByteString.of(out.toByteArray()));
    }

    private ObjectNode handle(int type, JsonNode body) throws Exception {
        ObjectNode response = JSON.createObjectNode();
        switch (type) {
            case 1:
                return login(body);
            case 16: // SET_DEVICE
                String device = body.path("dev_id").asText("dev-" + UUID.randomUUID());
                if (body.hasNonNull("push_id")) {
                    server.pushIds.put(body.path("id").asText(), body.path("push_id").asText());
                }
                if (user != null) {
                    user.device = device;
                    user.pushDevice = body.path("id").asText(user.pushDevice);
                }
                return response.put("dev_id", device);
            case 72: // ONB_SDK: the SDK's sign-in hands its identity over
                User signedIn = server.signIn(MessagingServer.digits(body.path("msisdn").asText()),
                        body.path("fname").asText(null), body.path("lname").asText(null), body.path("email").asText(null));
                return response.put("state", "verified").put("seq", signedIn.seq).put("token", signedIn.token);
        }
        if (user == null) {
            throw new Refused(1003, "not logged in");
        }
        switch (type) {
            case 66: // GET_STATE
                return state();
            case 17: // GET_USERS
                ArrayNode found = response.putArray("users");
                for (JsonNode seq : body.path("seqs")) {
                    User u = server.users.get(seq.asText());
                    if (u != null) {
                        found.add(profile(u));
                    }
                }
                return response;
            case 67: // GET_MSISDN
                ArrayNode numbers = response.putArray("msisdns");
                for (JsonNode seq : body.path("seqs")) {
                    User u = server.users.get(seq.asText());
                    if (u != null) {
                        numbers.addObject().put("seq", u.seq).put("msisdn", u.msisdn());
                    }
                }
                return response;
            case 15: // SET_USER
                for (String part : new String[]{"base", "state", "pref", "extra"}) {
                    if (body.path(part).isObject()) {
                        user.profile.with(part).setAll((ObjectNode) body.path(part));
                    }
                }
                if (body.path("email").isTextual()) {
                    user.email = body.path("email").asText();
                }
                return response.put("ts", server.now());
            case 21: // SEARCH_USER
                return search(body, response);
            case 68: // SCAN_ADDRESS_BOOK_3: which of the numbers sent are users
                ObjectNode related = response.putObject("users");
                for (Iterator<Map.Entry<String, JsonNode>> it = body.path("contacts").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> contact = it.next();
                    for (JsonNode phone : contact.getValue().path("phones")) {
                        User u = server.byMsisdn(MessagingServer.digits(phone.asText()));
                        if (u != null && u != user) {
                            server.befriend(user, u);
                            related.with(contact.getKey()).put(u.seq, "fre");
                        }
                    }
                }
                return response;
            case 5:
                return send(body);
            case 9: // UPDATE_MESSAGE_STATUS
                Msg read = server.messages.get(body.path("msg_id").asText());
                if (read == null) {
                    throw new Refused(1404, "no such message");
                }
                read.status.put(user.seq, body.path("status").asText());
                final ObjectNode status = JSON.createObjectNode().put("msg_id", read.id).put("chat_id", read.chat)
                        .put("status", body.path("status").asText()).put("from", user.seq);
                final String author = read.from;
                after.add(() -> server.push(author, 9, status));
                return response.put("ts", server.now());
            case 7: // ADD_USERS_TO_CHAT: creates the chat, or adds users to it
                return addUsers(body.path("chat_id").asText(), body.path("user_id"), response);
            case 6: // SET_CHAT
                Chat named = member(body.path("chat_id").asText());
                for (String field : new String[]{"chat_name", "avatar_id", "avatar_bucket"}) {
                    if (body.path(field).isTextual()) {
                        named.info.put(field, body.path(field).asText());
                    }
                }
                return response.put("ts", server.now());
            case 8: // LEAVE_CHAT: the user leaves, or the admin removes a member
                Chat left = member(body.path("chat_id").asText());
                String who = body.path("user_id").asText(user.seq);
                if (!who.equals(user.seq) && !user.seq.equals(left.admin)) {
                    throw new Refused(1403, "only the admin removes members");
                }
                long ts = server.now();
                left.members.remove(who);
                left.left.add(JSON.createObjectNode().put("seq", who).put("from", user.seq).put("ts", ts));
                return response.put("ts", ts);
            case 33: // MUTE_CHAT
                member(body.path("chat_id").asText());
                if (body.path("mute").asBoolean()) {
                    user.muted.put(body.path("chat_id").asText(), body.path("mute_exp").asLong(0));
                } else {
                    user.muted.remove(body.path("chat_id").asText());
                }
                return response.put("ts", server.now());
            case 30: // TYPING
                Chat typing = member(body.path("chat_id").asText());
                typing.typing.put(user.seq, server.now());
                for (final String seq : typing.members) {
                    if (!seq.equals(user.seq)) {
                        after.add(() -> server.push(seq, 30, body));
                    }
                }
                return response;
            case 49: // DELETE_MESSAGE
                for (JsonNode id : body.path("msg_ids")) {
                    Msg deleted = server.messages.get(id.asText());
                    if (deleted != null) {
                        deleted.deletedFor.add(user.seq);
                    }
                }
                return response.put("ts", server.now());
            case 50: // DELETE_CHAT
                member(body.path("chat_id").asText());
                for (Msg msg : server.messages.values()) {
                    if (msg.chat.equals(body.path("chat_id").asText())) {
                        msg.deletedFor.add(user.seq);
                    }
                }
                return response.put("ts", server.now());
            case 23: // INVITE_FRIEND
                user.invited.add(other(body.path("to").asText()).seq);
                return response.put("ts", server.now());
            case 53: // CANCEL_INVITE_FRIEND
                if (!user.invited.remove(body.path("to").asText())) {
                    throw new Refused(1016, "no invite");
                }
                return response.put("ts", server.now());
            case 24: // ACCEPT_FRIEND
                User inviter = other(body.path("to").asText());
                if (!inviter.invited.contains(user.seq)) {
                    throw new Refused(1016, "no invite");
                }
                if (body.path("accept").asBoolean(true)) {
                    server.befriend(user, inviter);
                } else {
                    inviter.invited.remove(user.seq);
                }
                return response.put("ts", server.now());
            case 25: // DELETE_FRIEND
                User unfriended = other(body.path("to").asText());
                user.friends.remove(unfriended.seq);
                user.deleted.add(unfriended.seq);
                return response.put("ts", server.now());
            case 26: // UNDELETE_FRIEND
                for (JsonNode seq : body.path("to")) {
                    server.befriend(user, other(seq.asText()));
                }
                return response.put("ts", server.now());
            case 10: case 11: case 12: case 13: case 14: case 28: case 31: case 44: case 48: // call messages
                final int callType = type;
                final String callee = body.path("to").asText();
                after.add(() -> {
                    if (server.online.containsKey(callee)) {
                        server.push(callee, callType, body);
                    } else {
                        server.device.receive(callType, body);
                    }
                });
                return response;
            case 32: // CALL_ENQUERY_TURN
                User turnCallee = other(body.path("to").asText());
                response.put("turn_IP", server.settings.getProperty("messaging.turnIp", "127.0.0.1"))
                        .put("server_token_to", UUID.randomUUID().toString()).put("server_token_from", UUID.randomUUID().toString())
                        .put("call_id", UUID.randomUUID().toString())
                        .put("SSRC_A", "1001").put("SSRC_B", "1002").put("SSTP_A", UUID.randomUUID().toString())
                        .put("SSTP_B", UUID.randomUUID().toString());
                response.putArray("to_devices").add(turnCallee.device != null ? turnCallee.device : "dev-" + turnCallee.seq);
                return response;
            case 52: // SIGN_S3_URL
                String path = "/media/" + body.path("bucket").asText() + "/" + body.path("file_name").asText();
                return response.put("signed_url", "https://localhost" + path + "?signature=" + server.sign(path));
            case 60: // LOGOUT
                user.device = null;
                user.token = null;
                return response;
            case 63: // CANCEL_ACCOUNT
                user.canceled = true;
                return response;
            case 61: // CHANGE_MSISDN: a PIN goes to the new number
                user.newMsisdn = MessagingServer.digits(body.path("msisdn").asText());
                return response;
            case 62: // CHANGE_MSISDN_PIN
                if (user.newMsisdn == null || !body.path("pin").asText().equals(setting("changeNumberPin", "1234"))) {
                    return response.put("state", "failed");
                }
                user.profile.put("msisdn", user.newMsisdn);
                user.newMsisdn = null;
                return response.put("state", "verified").put("opco", setting("opco", "wind-it"));
            case 70: // VERIFY_EMAIL: a PIN goes to the user's email
                if (user.email == null) {
                    throw new Refused(1400, "no email");
                }
                return response;
            case 71: // VERIFY_EMAIL_PIN
                user.emailVerified |= body.path("pin").asText().equals(setting("emailPin", "123456"));
                return response.put("state", user.emailVerified ? "verified" : "failed");
            case 83: // VEON_OUT: calls out from the user's own number
                if (!MessagingServer.digits(body.path("msisdn_a").asText()).equals(user.msisdn())) {
                    return response.put("state", "failed");
                }
                System.out.println("[servers] VEON Out: +" + user.msisdn() + " calls +" + MessagingServer.digits(body.path("msisdn_b").asText()));
                return response.put("state", "verified").put("msisdn", body.path("msisdn_b").asText());
            case 85: // SEND_SMS
                if (user.smsSent >= smsLimit()) {
                    throw new Refused(1429, "SMS limit reached");
                }
                user.smsSent++;
                System.out.println("[servers] SMS out from +" + MessagingServer.digits(body.path("msisdn").asText()) + " to +" + MessagingServer.digits(body.path("msisdn_out").asText()) + ": " + body.path("text").asText());
                return response.put("limit", smsLimit() - user.smsSent).put("total", smsLimit());
            case 86: // GET_SMS_LIMIT
                return response.put("limit", smsLimit() - user.smsSent).put("total", smsLimit());
            default:
                throw new Refused(1400, "unknown request " + type);
        }
    }

    /** The two login steps: a salt for the user's secret, then the secret hashed with it (SocketInteractor). */
    private ObjectNode login(JsonNode body) throws Exception {
        User u = server.users.get(body.path("seq").asText());
        if (u == null || u.token == null || u.canceled) {
            throw new Refused(1003, "wrong credentials");
        }
        if (body.path("step").asInt() == 1) {
            salt = new BigInteger(64, new SecureRandom()).toString(16);
            return JSON.createObjectNode().put("salt", salt).put("iterations", ITERATIONS).put("length", KEY_LENGTH);
        }
        if (salt == null || !body.path("secret").asText().equalsIgnoreCase(hash(u.token))) {
            throw new Refused(1003, "wrong credentials");
        }
        user = u;
        user.device = body.path("dev_id").asText(user.device);
        server.online.put(user.seq, this);
        if (user.synced) {
            after.add(this::deliver);
        }
        if (user.heldInvite != null) {
            final JsonNode invite = user.heldInvite;
            user.heldInvite = null;
            after.add(() -> push(10, invite));
        }
        ObjectNode reply = JSON.createObjectNode().put("ts", server.now()).put("mode", "push");
        ObjectNode config = reply.putObject("config").put("cver", 1).put("ping", 30).put("media_bucket", "veon-media");
        // the support chat's service and the FAQ lists (LoginStepTwoResponse: wind_cws_url, wind_faq_url, public_*_faq_url)
        SupportChatServer.config().forEach(config::put);
        return reply;
    }

    /** The app keeps the uppercased SHA-256 of its token (T1) and hashes that with the salt (HashGenerator). */
    private String hash(String token) throws Exception {
        StringBuilder t1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"))) {
            t1.append(String.format("%02X", b));
        }
        PBEKeySpec spec = new PBEKeySpec(t1.toString().toCharArray(), salt.getBytes("UTF-8"), ITERATIONS, KEY_LENGTH * 8);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return String.format("%0" + (key.length * 2) + "X", new BigInteger(1, key));
    }

    /** The user's friends, users and chats (UpdateStateManager); their messages follow as pushes. */
    private ObjectNode state() {
        ObjectNode response = JSON.createObjectNode().put("ts", server.now());
        ObjectNode friends = response.putObject("friends");
        ArrayNode users = response.putArray("users");
        for (String seq : user.friends) {
            friends.withArray("friends").addObject().put("seq", seq).put("msisdn", server.users.get(seq).msisdn());
            users.add(profile(server.users.get(seq)));
        }
        for (String seq : user.invited) {
            friends.withArray("invited_friends").addObject().put("seq", seq);
        }
        for (User u : server.users.values()) {
            if (u.invited.contains(user.seq)) {
                friends.withArray("invitations").addObject().put("seq", u.seq).put("msisdn", u.msisdn());
                users.add(profile(u));
            }
        }
        for (String seq : user.deleted) {
            friends.withArray("deleted_friends").addObject().put("seq", seq);
        }
        ArrayNode chats = response.putArray("chats");
        for (Chat chat : server.chats.values()) {
            if (chat.members.contains(user.seq) || left(chat)) {
                ObjectNode c = chats.addObject().put("chat_id", chat.id).put("created_at", chat.createdAt);
                c.setAll(chat.info);
                if (chat.admin != null) {
                    c.put("admin", chat.admin);
                }
                ArrayNode members = c.putArray("users");
                chat.members.forEach(members::add);
                c.putArray("added").addAll(chat.added);
                c.putArray("left").addAll(chat.left);
            }
        }
        user.synced = true;
        after.add(this::deliver);
        return response;
    }

    private boolean left(Chat chat) {
        for (ObjectNode event : chat.left) {
            if (event.path("seq").asText().equals(user.seq)) {
                return true;
            }
        }
        return false;
    }

    /** Pushes the messages of the user's chats that have not reached this user yet. */
    private void deliver() {
        for (Msg msg : server.messages.values()) {
            Chat chat = server.chats.get(msg.chat);
            if (chat.members.contains(user.seq) && !msg.deletedFor.contains(user.seq) && user.received.add(msg.id)) {
                push(5, message(msg, chat));
            }
        }
    }

    private ObjectNode message(Msg msg, Chat chat) {
        ObjectNode m = JSON.createObjectNode().put("msg_id", msg.id).put("chat_id", msg.chat).put("from", msg.from)
                .put("ts", msg.ts);
        ArrayNode to = m.putArray("to");
        for (String seq : chat.members) {
            if (!seq.equals(msg.from)) {
                to.add(seq);
            }
        }
        if (msg.status.containsValue("r")) {
            m.put("status", "r");
        } else if (msg.from.equals(user.seq) && !msg.status.isEmpty()) {
            m.put("status", "d");
        }
        m.set("message", msg.message);
        return m;
    }

    /** A message to a chat; members without an open session stand for devices that receive it at once. */
    private ObjectNode send(JsonNode body) {
        String id = body.path("msg_id").asText();
        if (server.messages.containsKey(id)) {
            throw new Refused(1018, "message exists");
        }
        String chatId = body.path("chat_id").asText();
        Chat chat = server.chats.get(chatId);
        if (chat == null && chatId.startsWith("p2p_")) {
            chat = new Chat(chatId, server.now());
            chat.members.add(user.seq);
            for (JsonNode to : body.path("to")) {
                chat.members.add(other(to.asText()).seq);
            }
            server.chats.put(chatId, chat);
        }
        if (chat == null || !chat.members.contains(user.seq)) {
            throw new Refused(1013, "bad chat");
        }
        final Msg msg = new Msg(id, chatId, user.seq, server.now(), body.path("message"));
        server.messages.put(id, msg);
        user.received.add(id);
        final Chat to = chat;
        after.add(() -> {
            for (String seq : to.members) {
                Session session = server.online.get(seq);
                if (seq.equals(user.seq)) {
                    continue;
                } else if (session != null) {
                    session.user.received.add(msg.id);
                    session.push(5, session.message(msg, to));
                } else {
                    msg.status.put(seq, "d");
                    push(9, JSON.createObjectNode().put("msg_id", msg.id).put("chat_id", msg.chat).put("status", "d")
                            .put("from", seq));
                }
            }
        });
        return JSON.createObjectNode().put("ts", msg.ts);
    }

    private ObjectNode addUsers(String chatId, JsonNode seqs, ObjectNode response) {
        long ts = server.now();
        Chat chat = server.chats.get(chatId);
        if (chat == null) {
            chat = new Chat(chatId, ts);
            chat.members.add(user.seq);
            chat.admin = chat.personal() ? null : user.seq;
            server.chats.put(chatId, chat);
        } else if (!chat.members.contains(user.seq)) {
            throw new Refused(1013, "bad chat");
        }
        for (JsonNode seq : seqs) {
            User added = other(seq.asText());
            if (chat.members.add(added.seq) && !chat.personal()) {
                chat.added.add(JSON.createObjectNode().put("seq", added.seq).put("from", user.seq).put("ts", ts));
            }
        }
        return response.put("ts", ts);
    }

    private ObjectNode search(JsonNode body, ObjectNode response) {
        if (body.path("email").isTextual()) {
            for (User u : server.users.values()) {
                if (!u.canceled && body.path("email").asText().equalsIgnoreCase(u.email)) {
                    response.set("users", profile(u).put("from", u.seq));
                    return response;
                }
            }
            throw new Refused(1404, "no user with this email");
        }
        String prefix = body.path("name_prefix").asText().toLowerCase(Locale.ROOT);
        ArrayNode found = response.putArray("users");
        for (User u : server.users.values()) {
            String name = u.fullName().toLowerCase(Locale.ROOT);
            if (!u.canceled && u.profile.path("pref").path("search").asBoolean(true)
                    && (name.startsWith(prefix) || name.contains(" " + prefix))) {
                found.add(profile(u));
            }
        }
        return response;
    }

    private ObjectNode profile(User u) {
        ObjectNode profile = u.profile.deepCopy();
        if (server.online.containsKey(u.seq)) {
            profile.with("state").put("last_seen", "online");
        }
        if (u == user && u.emailVerified) {
            profile.with("pref").put("email_check", true);
        }
        return profile;
    }

    private Chat member(String chatId) {
        Chat chat = server.chats.get(chatId);
        if (chat == null || !chat.members.contains(user.seq)) {
            throw new Refused(1013, "bad chat");
        }
        return chat;
    }

    private User other(String seq) {
        User u = server.users.get(seq);
        if (u == null || u.canceled) {
            throw new Refused(1404, "no such user");
        }
        return u;
    }

    private String setting(String key, String otherwise) {
        return server.settings.getProperty("messaging." + key, otherwise);
    }

    private int smsLimit() {
        return Integer.parseInt(setting("smsLimit", "10"));
    }

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
