/*
 * Stand-in for the feed SDK's server and the other outside services, for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.feed;

public final class FeedServer {

    private FeedServer() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
