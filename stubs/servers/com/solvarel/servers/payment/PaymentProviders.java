/*
 * Stand-in for the payment gateway, the payment providers and the CMS hosts, for the host runs (build-tools/start.sh).
 */
package com.solvarel.servers.payment;

public final class PaymentProviders {

    private PaymentProviders() {
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
    }
}
