package com.solrevik.button;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralnevan.sdk.Constants;
import com.ralnevan.sdk.DeliveryChannel;
import com.ralnevan.sdk.Endpoint;
import com.ralnevan.sdk.util.RalnevanProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The push SDK's example (com.ralnevan.sdk, a library the app does not call), as its caller writes it; the start runs
 * it with the action {@code example:push-sdk}. The SDK is set up from its properties file (ralnevan.properties) and
 * pointed at the European endpoint (the push server's stand-in, stubs/servers' PushServer, answers there); the push id
 * the push channel gives (FCM's stand-in) is handed to it, and it registers the device with its server; then a message
 * is handed to it as its push channel would: it reports the message received and shows its notification, which opens
 * the app with the message's extras (the SDK's notification router opens the CMS news item {@code data.id_manuale} names).
 */
final class PushSdkExample {

    private PushSdkExample() {
    }

    static void run(Context context) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = PushSdkExample.class.getResourceAsStream("/ralnevan.properties")) {
            properties.load(in);
        }
        Endpoint.getInstance(context).setEuropeanEndpoint();
        DeliveryChannel.initialiseComponents(context, new RalnevanProperties(properties));
        AppStarter.settle();

        // the push channel's answer to the registration: the device's push id
        DeliveryChannel channel = new DeliveryChannel();
        channel.handleOnRegisterationEvent(context, FirebaseInstanceId.getInstance().getToken());
        AppStarter.settle();

        // a message as the push channel delivers it
        Intent message = new Intent()
                .putExtra(Constants.RalnevanNotificationsExtra.NOTIF_ID, "n-1001")
                .putExtra(Constants.RalnevanNotificationsExtra.NOTIF_ACTION_TYPE, Constants.RalnevanNotificationsExtra.NOTIF_ACTION_DATA)
                .putExtra(Constants.RalnevanNotificationsExtra.NOTIFICATION_TITLE, "Weekend internet")
                .putExtra(Constants.RalnevanNotificationsExtra.NOTIFICATION_CONTENT, "Unlimited internet on Saturdays and Sundays")
                .putExtra("data.id_manuale", "news-1");
        channel.handleReceivedMassages(context, message);
    }
}
