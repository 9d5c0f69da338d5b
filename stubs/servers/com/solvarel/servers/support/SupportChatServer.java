/*
 * Stand-in for the support chat's servers, for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.support;

public final class SupportChatServer {

    private SupportChatServer() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
