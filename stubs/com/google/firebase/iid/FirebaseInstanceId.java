/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid at the versions the project
 * calls, not served by the registry). Written from the project's callers. Push registration is a
 * service that is not rebuilt: the token is made locally, once per process, and nothing is sent.
 */
package com.google.firebase.iid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    FirebaseInstanceId() {
    }

    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * The registration token of this app instance.
     */
    @Nullable
    public String getToken() {
        return mToken;
    }
}
