/*
 * Shows a chat push as a notification, then keeps a websocket open for a short time so the chat's
 * message can arrive. startChatPushService drops pushes with a blank chat ID or message and starts
 * the service with both as extras. IntentService then runs processPush for each intent in turn on
 * its worker thread. processPush waits for application init, shows the interim notification,
 * connects the socket and polls mIsJobStillRunning until an EventBus handler clears it or
 * SOCKET_WAIT passes.
 */
package com.solvarel.chat.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.solrevik.button.Button;
import com.solrevik.button.ButtonApplication;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEInitComplete;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.WebsocketManager;
import com.solvarel.components.notifications.NotificationHandler;
import com.solvarel.veon.R;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Intent service which handles chat push notifications
 */

public class ChatPushService extends IntentService {

    /**
     * Action and extra keys written by startChatPushService and read back by onHandleIntent and
     * processPush; changing only one side makes pushes ignored or their extras null.
     */
    static final private String ACTION_RECEIVE = "action_receive";
    static final private String EXTRA_CHAT_ID = "extra_chatId";
    static final private String EXTRA_MESSAGE = "extra_message";

    /**
     * Poll interval of waitForJob, so a cleared flag is noticed up to one second late.
     */
    static final private long JOB_SLEEP = TimeUnit.SECONDS.toMillis(1);

    /**
     * Longest wait for the chat's message over the socket: one that never comes (already
     * delivered) ends the wait, so the service finishes and handles the next push.
     */
    static final private long SOCKET_WAIT = TimeUnit.MINUTES.toMillis(1);

    /**
     * Raised by processPush before each wait and cleared from EventBus handler threads; the atomic
     * makes the change visible to the sleeping worker thread.
     */
    private final AtomicBoolean mIsJobStillRunning = new AtomicBoolean(false);
    /**
     * Chat ID whose message ends the socket wait; set by processPush just before connecting and
     * compared by the BEMessageItemReceived handler.
     */
    @Nullable private String mCurrentChatIdInProgress;

    //region ==================== Construction ========================================

    public ChatPushService() {
        super(ChatPushService.class.getSimpleName()); // this string is only use for debug
    }


    public static void startChatPushService(@NonNull final Context context, @Nullable final String chatId, @Nullable final String message) {

        Preconditions.checkNotNull(context, "context");

        // A blank value on either side stops here with a log line, so for chatId "42" and message
        // "" no service is started.
        if ((Strings.isBlank(chatId) || Strings.isBlank(message))) {
            Timber.d("Empty chat ID or message from push message - no action taken");
        } else {
            Intent i = new Intent(context, ChatPushService.class)
                    .setAction(ACTION_RECEIVE)
                    .putExtra(EXTRA_MESSAGE, message)
                    .putExtra(EXTRA_CHAT_ID, chatId);
            context.getApplicationContext().startService(i);
        }
    }

    /**
     * clears the push notifications
     */
    public static void clearPushNotification(@NonNull final Context context,
                                             @NonNull final String chatId) {

        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(chatId, "chatId");

        // Uses the same ID and push type as showInterimChatNotification, so the notification shown
        // for a chat is the one cleared; chatId "abc" gives 96354.
        final int notificationId = chatId.hashCode();
        final String pushType = "chat_notification";
        NotificationHandler.getInstance().clearNotification(context, pushType, notificationId);
    }

    //endregion ==================== Construction ========================================

    //region ==================== Lifecycle ========================================

    @Override
    public void onCreate() {

        super.onCreate();
        // Registering here and unregistering in onDestroy limits event delivery to the two
        // handlers to the service's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //endregion ==================== Lifecycle ========================================

    //region ==================== Operation ========================================

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {

        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }

        processPush(intent);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemReceived event) {

        Timber.d("BEMessageItemReceived");

        // The event's chat ID is mapped to its conversation and the external ID is compared,
        // because mCurrentChatIdInProgress holds the chat ID from the push.
        final ConversationItem item = ConversationRepository.getConversationItemForId(this, event.getChatId());
        // A missing conversation becomes an empty string, which cannot equal a push chat ID
        // because startChatPushService rejects blank ones.
        final String chatId = item == null ? "" : item.getExtConversationId();

        if (Strings.equals(chatId, mCurrentChatIdInProgress)) {
            // Only a message for the chat in progress ends the socket wait; messages for other
            // chats leave it running.
            mIsJobStillRunning.set(false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEInitComplete event) {

        Timber.d("BEInitComplete");
        // Clears the flag unconditionally, so it ends whichever wait is running, the init wait or
        // the socket wait.
        mIsJobStillRunning.set(false);
    }

    /**
     * Runs on background thread
     */
    private void processPush(final Intent intent) {

        final ButtonApplication application = (ButtonApplication) getApplication();
        // Raised before the init check so that a BEInitComplete arriving after the check still
        // clears it and ends the wait.
        mIsJobStillRunning.set(true);
        if (!application.isInitComplete()) {
            // With Long.MAX_VALUE the timeout cannot be reached in practice, so only a cleared
            // flag ends this wait.
            waitForJob(Long.MAX_VALUE);
        }

        final String message = intent.getStringExtra(EXTRA_MESSAGE);
        final String chatId = intent.getStringExtra(EXTRA_CHAT_ID);

        Timber.d("CHAT PUSH: CONNECT TO SOCKET");

        final UserItem mainUser = UserItemRepository.getMainUserItem(getApplicationContext());
        // Without a main user or its seq, nothing is shown and no socket is opened.
        if (mainUser == null || mainUser.getSeq() == null) {
            Timber.d("Empty main user - no action taken");
            return;
        }

        // Device registration was OK and we can post the message
        showInterimChatNotification(message, chatId);

        // Both are set before connecting so a message arriving right after connect already
        // matches; the flag is raised again because BEInitComplete may have cleared it, which
        // would make the next wait return at once.
        mCurrentChatIdInProgress = chatId;
        mIsJobStillRunning.set(true);
        final WebsocketManager ws = new WebsocketManager();
        ws.init(getApplicationContext(), null, null);
        ws.connect();

        // Keeps the socket open until a message for chatId, or BEInitComplete, clears the flag, or
        // SOCKET_WAIT has passed.
        waitForJob(SOCKET_WAIT);

        ws.disconnect();
        Timber.d("CHAT PUSH: CONNECT TO SOCKET END");
    }

    /**
     * Waiting for incoming chat conversation by sleeping current thread
     */
    private void waitForJob(final long timeout) {

        // elapsedRealtime is monotonic, so wall-clock changes neither stretch nor cut the timeout;
        // with SOCKET_WAIT at 60000 ms the loop polls about 60 times.
        final long start = SystemClock.elapsedRealtime();
        // Interrupts are logged and the loop continues, so only clearing the flag or the timeout
        // ends it.
        while (mIsJobStillRunning.get() && SystemClock.elapsedRealtime() - start < timeout) {
            try {

                Thread.sleep(JOB_SLEEP);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
    }

    private void showInterimChatNotification(final String message, final String chatId) {
        // Tapping the notification opens Button with CHECK_KEEP_LOGGED set, on a back stack built
        // from its declared parents.
        Intent resultIntent = new Intent(this, Button.class)
                .putExtra("CHECK_KEEP_LOGGED", true)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Button.class);
        stackBuilder.addNextIntent(resultIntent);

        // The chat ID hash is both the PendingIntent request code and the notification ID; with
        // FLAG_UPDATE_CURRENT a later push for the same chat updates the existing PendingIntent
        // rather than adding one.
        int notificationID = chatId.hashCode();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setGroupSummary(false)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(resultPendingIntent);

        SharedPreferences preferences = PreferencesHelper.getPreferences(this);

        boolean playSound = preferences.getBoolean("ALERTS_SOUND_ENABLED", true);
        boolean playVibration = preferences.getBoolean("ALERTS_VIBRATE_ENABLED", true);

        // Lights are always set; with sound off and vibration on the flags are DEFAULT_LIGHTS |
        // DEFAULT_VIBRATE, and both alerts default to on when the preferences were never written.
        int defaultFlags = Notification.DEFAULT_LIGHTS;
        if (playVibration) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        }

        if (playSound) {
            defaultFlags |= Notification.DEFAULT_SOUND;
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        mBuilder.setDefaults(defaultFlags);

        // The "chat_notification" type and the chat ID hash must match clearPushNotification for
        // the clear to find this notification.
        NotificationHandler.getInstance().displayNotification(this, mBuilder.build(), "chat_notification", notificationID);
    }

    //endregion ==================== Operation ========================================
}
