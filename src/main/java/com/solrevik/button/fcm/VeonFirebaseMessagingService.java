/*
 * Handles incoming Firebase data messages by first reading the fields from the data map. A message
 * is dropped when the logout state is not NONE or when no ready main user exists. Otherwise it is
 * routed by the type field: chat messages go to ChatPushService, while call invites hold a short
 * partial wake lock and start NetworkService. Other typed messages become generic notifications.
 * Untyped messages become offer notifications when they name an offer or a page, and generic ones
 * otherwise. Any error raised during routing is logged and swallowed.
 */
package com.solrevik.button.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.utils.NotificationManager;
import com.solvarel.chat.push.ChatPushService;
import com.jaldatro.common.timber.Timber;

import java.util.Map;

public class VeonFirebaseMessagingService extends FirebaseMessagingService {

    private static final long WAKE_TIME = 3000L;
    private static final String GCM_WAKE_LOCK_TAG = "com.solrevik.button.gcm.lock";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data == null) {
            return;
        }
        Timber.i("Data: %s", data);
        String text = data.get("message");
        String type = data.get("type");
        String msgId = data.get("msg_id");
        String chatId = data.get("chat_id");
        String contentRepo = data.get("contentrepository");
        String offerId = data.get("offerId");
        // The offer id may arrive under either key casing; the camel-case key wins when both are
        // present.
        if (offerId == null) {
            offerId = data.get("offerid");
        }
        offerId = OffersHelper.getOfferId(offerId);
        String page = data.get("page");
        Timber.i("From: %s, msg: %s, type: %s, msgId: %s, chatId: %s, offer: %s contentRepo: %s", message.getFrom(), text, type, msgId, chatId, offerId, contentRepo);

        Context context = getApplicationContext();
        SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        long mainUserId = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1L);
        boolean userReady = preferences.getBoolean("USER_READY", false);
        // A message is dropped unless the logout state is NONE, USER_READY is true and a main user
        // id is stored; the -1 default means no id is stored.
        if (LogoutController.getLogoutState() != LogoutController.NONE || !userReady || mainUserId == -1L) {
            Timber.i("GCM: logged out");
            return;
        }
        try {
            if (type != null) {
                // Lower-casing makes the type match ignore case, so CALL_INVITE is routed the same
                // as call_invite.
                type = type.toLowerCase();
                if ("message".equals(type)) {
                    ChatPushService.startChatPushService(context, chatId, text);
                } else if ("call_invite".equals(type)) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GCM_WAKE_LOCK_TAG);
                    // The lock is taken with a 3000 ms timeout, so it releases itself without an
                    // explicit release call.
                    wakeLock.acquire(WAKE_TIME);
                    Intent service = new Intent(context, NetworkService.class).setAction("INCOMING_CALL_FROM_NOTIFICATION");
                    context.startService(service);
                } else {
                    NotificationManager.sendNotification(context, data);
                }
            } else {
                // Untyped data with neither offerId nor page is handled as an ordinary
                // notification.
                if (TextUtils.isEmpty(offerId) && TextUtils.isEmpty(page)) {
                    NotificationManager.sendNotification(context, data);
                } else {
                    // Offers from the one named content repository are only logged and skipped
                    // while its offers-enabled boolean resource is false. Offers from any other
                    // repository always produce a notification.
                    if ("Beeline Russia".equals(contentRepo) && !context.getResources().getBoolean(R.bool
                            .beeline_offers_enabled)) {
                        Timber.i("Beeline offers disabled: %s, %s", page, offerId);
                    } else {
                        NotificationManager.sendOfferNotification(context, message.getNotification(), offerId, page, data.get("sound"));
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable keeps any failure, including Errors, from propagating out of
            // onMessageReceived; the message is lost after logging.
            Timber.e(e);
        }
    }

}
