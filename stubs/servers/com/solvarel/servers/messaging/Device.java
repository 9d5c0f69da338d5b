/*
 * Stand-in for the device of a user without an open session (see MessagingServer), on calls: as it receives the
 * messages sent to it, it answers the calls to it (no media). The caller's CallManager sends INVITE; the device rings
 * (RINGING) and answers (OK) after a moment; the caller's ACK connects the call, which the device hangs up (BYE) after
 * messaging.callSeconds, unless the caller's BYE ended it first.
 */
package com.solvarel.servers.messaging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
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

    private final MessagingServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "device stand-in");
        thread.setDaemon(true);
        return thread;
    });
    /** The device's hang-up of each call it is on, by call id. */
    private final Map<String, ScheduledFuture<?>> calls = new HashMap<>();

    Device(MessagingServer server) {
        this.server = server;
    }

    /** A call message from the caller to the callee's device: called with the server's lock held. */
    void receive(int type, JsonNode body) {
        String callId;
        try {
            callId = JSON.readTree(body.path("bin_data").binaryValue()).path("call_id").asText();
        } catch (IOException | RuntimeException e) {
            return;
        }
        if (callId.isEmpty()) {
            return;
        }
        String callee = body.path("to").asText();
        if (type == INVITE) {
            System.out.println("[servers] call to " + callee + ": its device rings and answers");
            later(body, RINGING, callId, 500);
            later(body, OK, callId, 1500);
        } else if (type == ACK) {
            calls.put(callId, later(body, BYE, callId,
                    Long.parseLong(server.settings.getProperty("messaging.callSeconds", "20")) * 1000));
        } else if (type == BYE && calls.containsKey(callId)) {
            calls.remove(callId).cancel(false);
            System.out.println("[servers] call to " + callee + ": the caller hung up");
        }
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
                if (type == BYE) {
                    calls.remove(callId);
                    System.out.println("[servers] call to " + received.path("to").asText() + ": its device hung up");
                }
                server.push(caller, type, message);
            }
            LocalServers.touch();
        }, millis, TimeUnit.MILLISECONDS);
    }
}
