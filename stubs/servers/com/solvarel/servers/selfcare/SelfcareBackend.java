/*
 * Stand-in for the SDK's self-care backend, for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.selfcare;

public final class SelfcareBackend {

    private SelfcareBackend() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
