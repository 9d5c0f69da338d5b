/*
 * Stand-in for FirebaseInstanceIdService (com.google.firebase:firebase-iid at the versions the
 * project calls, not served by the registry). Written from the project's callers.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told through {@link #onTokenRefresh()} when the registration token changes; any start of the
 * service is taken as such a change.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
