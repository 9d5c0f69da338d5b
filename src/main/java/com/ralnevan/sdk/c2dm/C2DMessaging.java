package com.ralnevan.sdk.c2dm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.util.Logger;

/**
 * Registration with Google's cloud messaging through the Play services registration intent. The
 * registration id comes back to the app in a com.google.android.c2dm.intent.REGISTRATION broadcast.
 */
public final class C2DMessaging {

    private static final String TAG = "C2DMessaging";

    static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
    static final String GSF_PACKAGE = "com.google.android.gms";
    static final String EXTRA_SENDER = "sender";
    static final String EXTRA_APPLICATION_PENDING_INTENT = "app";

    private C2DMessaging() {
    }

    /**
     * Asks for a registration id for the sender (GCM project number) stored in SdkData.
     */
    public static void register(Context context) {
        Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
        registrationIntent.setPackage(GSF_PACKAGE);
        // Identifies the requesting app to the registration service.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        registrationIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
                PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), flags));
        registrationIntent.putExtra(EXTRA_SENDER, SdkData.getSenderId(context));
        ComponentName started = context.startService(registrationIntent);
        if (started == null) {
            Logger.w(TAG, "Cloud messaging registration service not available.");
        }
    }
}
