/*
 * Stand-in for Firebase Cloud Messaging's servers, for the host runs: a server sends a data message to a device's
 * registration token (the push id the app gave it, FirebaseInstanceId's token); FCM keeps it until the device's push
 * channel (Play services; on this host the start) takes the messages for its token and hands them to the app.
 */
package com.solvarel.servers.push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Fcm {

    /** The messages not yet delivered, by registration token. */
    private static final Map<String, List<Map<String, String>>> QUEUED = new HashMap<>();

    private Fcm() {
    }

    /** A server's data message to the device with this registration token. */
    public static synchronized void send(String token, Map<String, String> data) {
        QUEUED.computeIfAbsent(token, t -> new ArrayList<>()).add(data);
    }

    /** The messages for this token, taken off the queue by the device's push channel. */
    public static synchronized List<Map<String, String>> take(String token) {
        List<Map<String, String>> messages = QUEUED.remove(token);
        return messages == null ? new ArrayList<>() : messages;
    }
}
