/*
 * Stand-in for the messaging server, for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.messaging;

public final class MessagingServer {

    private MessagingServer() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
