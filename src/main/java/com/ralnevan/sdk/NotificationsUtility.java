/*
 * Builds and posts a notification from a received message's extras bundle. A missing title falls
 * back to the app's label. On Android O and later the channel is created before posting. The
 * notification id comes from the message's id, and a tap opens the app's launch activity carrying
 * all the extras.
 */
package com.ralnevan.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the SDK's own notification for a received message: its title and content, opening the
 * app with the message's extras when touched.
 */
final class NotificationsUtility {

    /**
     * All SDK notifications share this one channel. Creating it again on each message is allowed
     * for an existing id.
     */
    private static final String CHANNEL_ID = "ralnevan";

    private NotificationsUtility() {
    }

    static void showNotification(Context context, Bundle extras) {
        String title = extras.getString(Constants.RalnevanNotificationsExtra.NOTIFICATION_TITLE);
        String content = extras.getString(Constants.RalnevanNotificationsExtra.NOTIFICATION_CONTENT);
        String notifId = extras.getString(Constants.RalnevanNotificationsExtra.NOTIF_ID);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Equal ids replace each other: two messages with NOTIF_ID "a" both get "a".hashCode() =
        // 97, so the second replaces the first. Without an id, the current millis cut to an int
        // serve as a fresh id.
        int id = notifId != null ? notifId.hashCode() : (int) System.currentTimeMillis();
        PendingIntent contentIntent = null;
        // This is null when the app has no launcher activity, and then the notification has no tap
        // action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtras(extras);
            // The id is also the request code, so each message keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras when the id repeats. FLAG_IMMUTABLE exists
            // only from API 23, so lower levels add 0.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            contentIntent = PendingIntent.getActivity(context, id, launch, flags);
        }

        // An icon of 0 means the app declares none, and the platform chat icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }
}
