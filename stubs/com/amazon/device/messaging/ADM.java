/*
 * Stand-in for Amazon Device Messaging's ADM (com.amazon.device.messaging, not served by the
 * registry; only Amazon's devices have it). Written from the project's callers. Compile-only, like the
 * platform's library: pom.xml removes its class before tests and packaging, so the code, which picks
 * the push channel by whether this class loads, takes the GCM path. Where it is present no
 * registration is made, so no registration id ever arrives.
 */
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {

    public ADM(Context context) {
    }

    /**
     * Asks for a registration id; there is no messaging service here, so none is ever delivered.
     */
    public void startRegister() {
    }
}
