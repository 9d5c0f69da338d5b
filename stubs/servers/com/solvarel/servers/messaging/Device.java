/*
 * Stand-in for the device of a user without an open session (see MessagingServer), on calls: as it receives the
 * messages sent to it, it answers the calls to it (no media). The caller's CallManager sends INVITE; the device rings
 * (RINGING) and answers (OK) after a moment; the caller's ACK connects the call, which the device hangs up (BYE) after
 * messaging.callSeconds, unless the caller's BYE ended it first. The device of the user messaging.callBack names is
 * busy: it rings and does not answer, and when the caller hangs up it calls back after messaging.callBackSeconds
 * (INVITE; MessagingServer.invite holds it for a caller without an open session and has FCM push call_invite), then,
 * as the caller, acknowledges the callee's answer (ACK) and hangs up after messaging.callSeconds, unless the callee's
 * BYE (declined, or hung up) came first.
 */
package com.solvarel.servers.messaging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static com.solvarel.servers.messaging.MessagingServer.JSON;

final class Device {

    /** The call message types of the app's EventTypes. */
    private static final int INVITE = 10;
    private static final int RINGING = 11;
    private static final int OK = 12;
    private static final int ACK = 13;
    private static final int BYE = 14;
    /** CallEndCause.NORMAL_HANGUP. */
    private static final int NORMAL_HANGUP = 200;
    /** CallEndCause.CALL_DECLINED, the callee's Decline. */
    private static final int CALL_DECLINED = 202;

    private final MessagingServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "device stand-in");
        thread.setDaemon(true);
        return thread;
    });
    /** The device's hang-up of each call it is on, by call id. */
    private final Map<String, ScheduledFuture<?>> calls = new HashMap<>();
    /** The calls the device placed, by call id: its hang-up once answered. */
    private final Map<String, ScheduledFuture<?>> placed = new HashMap<>();
    /** The calls to the busy device that ring unanswered. */
    private final Set<String> missed = new HashSet<>();

    Device(MessagingServer server) {
        this.server = server;
    }

    /** A call message from the caller to the callee's device: called with the server's lock held. */
    void receive(int type, JsonNode body) {
        JsonNode data;
        try {
            data = JSON.readTree(body.path("bin_data").binaryValue());
        } catch (IOException | RuntimeException e) {
            return;
        }
        String callId = data.path("call_id").asText();
        if (callId.isEmpty()) {
            return;
        }
        String callee = body.path("to").asText();
        String callBack = server.settings.getProperty("messaging.callBack", "");
        if (placed.containsKey(callId)) {
            answer(type, body, callId, data.path("cause").asInt());
        } else if (type == INVITE && callee.equals(callBack)) {
            System.out.println("[servers] call to " + callee + ": its device rings and does not answer");
            missed.add(callId);
            later(body, RINGING, callId, 500);
        } else if (type == BYE && missed.remove(callId)) {
            long seconds = Long.parseLong(server.settings.getProperty("messaging.callBackSeconds", "30"));
            System.out.println("[servers] call to " + callee + ": the caller hung up; its device calls back in " + seconds + " s");
            timer.schedule(() -> callBack(body), seconds, TimeUnit.SECONDS);
        } else if (type == INVITE) {
            System.out.println("[servers] call to " + callee + ": its device rings and answers");
            later(body, RINGING, callId, 500);
            later(body, OK, callId, 1500);
        } else if (type == ACK) {
            calls.put(callId, later(body, BYE, callId, callMillis()));
        } else if (type == BYE && calls.containsKey(callId)) {
            calls.remove(callId).cancel(false);
            System.out.println("[servers] call to " + callee + ": the caller hung up");
        }
    }

    /** The busy device calls back the caller of a call it missed (that call's BYE), from a new call. */
    private void callBack(JsonNode bye) {
        String callId = UUID.randomUUID().toString();
        ObjectNode invite = JSON.createObjectNode().put("from", bye.path("to").asText())
                .put("from_device", "dev-" + bye.path("to").asText()).put("to", bye.path("from").asText())
                .put("id", UUID.randomUUID().toString());
        invite.putArray("to_devices").add(bye.path("from_device").asText());
        invite.put("bin_data", JSON.createObjectNode().put("call_id", callId).put("call_type", 10).toString()
                .getBytes(StandardCharsets.UTF_8));
        synchronized (server) {
            System.out.println("[servers] call from " + bye.path("to").asText() + " to " + bye.path("from").asText() + ": its device calls");
            placed.put(callId, null);
            server.invite(bye.path("from").asText(), invite);
        }
        LocalServers.touch();
    }

    /** The callee's answer to a call the device placed. */
    private void answer(int type, JsonNode body, String callId, int cause) {
        String call = "[servers] call from " + body.path("to").asText() + " to " + body.path("from").asText() + ": ";
        if (type == RINGING) {
            System.out.println(call + "it rings");
        } else if (type == OK) {
            System.out.println(call + "answered; its device acknowledges");
            later(body, ACK, callId, 0);
            placed.put(callId, later(body, BYE, callId, callMillis()));
        } else if (type == BYE) {
            ScheduledFuture<?> hangUp = placed.remove(callId);
            if (hangUp != null) {
                hangUp.cancel(false);
            }
            System.out.println(call + (cause == CALL_DECLINED ? "declined" : "the callee hung up"));
        }
    }

    /** How long the device stays on a call that was answered (messaging.callSeconds). */
    private long callMillis() {
        return Long.parseLong(server.settings.getProperty("messaging.callSeconds", "20")) * 1000;
    }

    /** Sends the caller this call message from the device after the delay. */
    private ScheduledFuture<?> later(JsonNode received, int type, String callId, long millis) {
        String caller = received.path("from").asText();
        ObjectNode data = JSON.createObjectNode().put("call_id", callId).put("call_type", 10);
        if (type == BYE) {
            data.put("cause", NORMAL_HANGUP);
        }
        ObjectNode message = JSON.createObjectNode().put("from", received.path("to").asText())
                .put("from_device", "dev-" + received.path("to").asText()).put("to", caller)
                .put("id", UUID.randomUUID().toString());
        message.putArray("to_devices").add(received.path("from_device").asText());
        message.put("bin_data", data.toString().getBytes(StandardCharsets.UTF_8));
        return timer.schedule(() -> {
            synchronized (server) {
                if (type == BYE && placed.remove(callId) != null) {
                    System.out.println("[servers] call from " + received.path("to").asText() + " to " + caller + ": its device hung up");
                } else if (type == BYE) {
                    calls.remove(callId);
                    System.out.println("[servers] call to " + received.path("to").asText() + ": its device hung up");
                }
                server.push(caller, type, message);
            }
            LocalServers.touch();
        }, millis, TimeUnit.MILLISECONDS);
    }
}
