/*
 * Stand-in for Amazon Device Messaging's ADM (com.amazon.device.messaging, not served by the
 * registry; on a real device the platform supplies it). Written from the project's callers. Push is a
 * service that is not rebuilt: no registration is made, so no registration id ever arrives.
 */
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    private final Context mContext;
    private boolean mRegisterStarted;

    public ADM(Context context) {
        mContext = context;
    }

    /**
     * Asks for a registration id; there is no messaging service here, so none is ever delivered.
     */
    public void startRegister() {
        mRegisterStarted = true;
    }

    public boolean isRegisterStarted() {
        return mRegisterStarted;
    }
}
