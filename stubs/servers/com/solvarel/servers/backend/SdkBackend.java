/*
 * Stand-in for the SDK's identity backend (sign-up, log-in, tokens), for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.backend;

public final class SdkBackend {

    private SdkBackend() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
