package com.solrevik.button.stories.authorization.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that exposes ButtonAuthenticator to the system account framework.
 */
public class ButtonAuthenticationService extends Service {
    // Instance field that stores the authenticator object
    private ButtonAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Create a new authenticator object
        authenticator = new ButtonAuthenticator(getApplicationContext());
    }

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The authenticator is created in onCreate, which Android runs before onBind, so it is not
        // null here.
        return authenticator.getIBinder();
    }
}
