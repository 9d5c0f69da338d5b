/*
 * Builds and posts Android notifications for chats, calls, missed calls, friend events, offers,
 * deep-link pushes and the support chat, each under its own tag string passed to
 * NotificationHandler together with an int id. Push data maps enter through sendNotification,
 * which returns at once when muted and otherwise dispatches on the "type" key on the UI_FEEDBACK
 * executor. Chat notifications instead go through a chain of Rx lookups that count unread
 * messages, load the conversation and contact, and then post. Most builders end in
 * addSoundAndVibration, which reads the alert switches from shared preferences cached in a static
 * field, and two synchronized static counters hand out notification ids and PendingIntent request
 * codes.
 */
package com.solrevik.button.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrevik.button.Button;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.assistance.AssistanceManager;
import com.solrevik.button.stories.assistance.activity.SupportActivity;
import com.solrevik.button.stories.assistance.data.api.GcmChatMessage;
import com.solrevik.button.stories.call.ui.CallActivity;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.activities.ChatActivity;
import com.solrevik.button.stories.friends.activities.UserPageActivity;
import com.solrevik.button.stories.friends.presenters.combinedusers.contacts.CombinedContactsPresenterInterface;
import com.solvarel.components.notifications.NotificationHandler;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All fields and methods are static, so the class keeps no per-instance state and all callers
 * share the same counters, cached preferences and held image targets.
 */
public class NotificationManager {

    /**
     * Tag strings passed to NotificationHandler alongside an int id; the clear methods below pass
     * the same tag as the matching show method, so a notification is addressed by its tag and id
     * together.
     */
    public static final String CHAT_NOTIFICATION = "chat_notification";
    private static final String CALL_NOTIFICATION = "call_notification";
    private static final String MISSED_CALL_NOTIFICATION = "messed_call_notification";
    private static final String FRIEND_NOTIFICATION = "friend_notification";
    private static final String OFFER_NOTIFICATION = "offer_notification";
    private static final String DEEPLINK_NOTIFICATION = "deeplink_notification";
    private static final String ASSISTANCE_NOTIFICATION = "assistance_notification";

    /**
     * Fixed ids, so each call or support-chat notification is posted under the same tag and id as
     * the one before it, and clearCallNotification and clearAssistanceNotification can address it
     * without stored state.
     */
    private static final int CALL_NOTIFICATION_ID = 442461;
    private static final int ASSISTANCE_NOTIFICATION_ID = 828282;

    /**
     * Source of ids for notifications that have no natural id. Generated ids start at 100000, so
     * within the chat tag a generated id can only equal a conversation id of 100000 or more.
     */
    private static int notificationId = 100_000;

    /**
     * Source of PendingIntent request codes. Android treats two PendingIntents as the same when
     * their intents match apart from extras and their request codes match, so a fresh code keeps
     * one notification's extras from overwriting another's.
     */
    private static int pendingIntentId = 0;

    /**
     * Offer image targets are held here until loading ends, because Picasso keeps only weak
     * references to them.
     */
    private static final Set<Target> OFFER_IMAGE_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * Synchronized because callers run on the UI_FEEDBACK executor, Rx io threads and the main
     * thread. Post-increment returns the current value: the first call gives 100000, the next
     * 100001; past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    private static synchronized int nextNotificationId() {
        return notificationId++;
    }

    /**
     * Same scheme as nextNotificationId, starting from 0: the first call returns 0, the second 1.
     */
    private static synchronized int nextPendingIntentId() {
        return pendingIntentId++;
    }

    public static boolean inited = false;

    /**
     * Filled lazily on first use by isMute or addSoundAndVibration from whichever context arrives
     * first, then kept for the life of the process.
     */
    private static SharedPreferences preferences;

    /**
     * Fallback display name handed to composeName; it is assigned lazily from R.string.unknown
     * inside getCallNotificationBuilder only.
     */
    private static String unknown;

    /**
     * Group key applied when getNotificationBuilder is asked to build a group summary.
     */
    private static final String GROUP_KEY_NOTIFICATION = "com.solrevik.button.notification";

    /**
     * All keys are read on the calling thread before anything is queued; a key missing from the
     * map yields null. The queued work keeps only the application context, which the
     * PendingIntents built later also use.
     */
    public static void sendNotification(final Context ctx, Map<String, String> data) {
        final Context appContext = ctx.getApplicationContext();
        final String message = data.get("message");
        final String type = data.get("type");
        final String seq = data.get("seq");
        final String msisdn = data.get("msisdn");
        final String text = data.get("text");
        final String name = data.get("name");

        Timber.i(data.toString());
        // With "MUTE_ALL" set (default false), the method returns before queuing anything, so not
        // even the support-chat refresh below runs.
        if (isMute(ctx)) {
            return;
        }

        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {
                // An empty or missing "type" marks a support-chat push: "message" is parsed as
                // GcmChatMessage JSON and its inner message becomes the notification text. A parse
                // error only logs, Gson returns null for a null string so nothing is shown then,
                // and refreshAssistanceChat runs in every one of these cases.
                if (TextUtils.isEmpty(type)) {
                    Gson gson = new Gson();
                    try {
                        GcmChatMessage gcmChatMessage = gson.fromJson(message, GcmChatMessage.class);
                        if (gcmChatMessage != null) {
                            notifyAssistanceForChat(appContext, gcmChatMessage.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        Timber.i("cant parse assistance chat message");
                    }
                    refreshAssistanceChat(appContext);
                } else {
                    // Types are compared in lower case, so "Friend_Accept" matches
                    // "friend_accept"; accept and decline share one handler that differs only in
                    // the boolean.
                    switch (type.toLowerCase()) {
                        case "new_friend":
                            handleNewFriendNotification(appContext, msisdn, name, text, message, seq);
                            break;
                        case "friend_invite":
                            handleInviteNotification(appContext, message, seq, msisdn);
                            break;
                        case "friend_accept":
                            handleInviteResponseNotification(appContext, message, seq, msisdn, true);
                            break;
                        case "friend_decline":
                            handleInviteResponseNotification(appContext, message, seq, msisdn, false);
                            break;
                        // Any other non-empty type is ignored without logging.
                        default:
                    }
                }
            }
        });

    }

    /**
     * Asks the AssistanceManager singleton to refresh in the background; sendNotification calls it
     * after each typeless push, even when the payload could not be parsed.
     */
    private static void refreshAssistanceChat(Context appContext) {
        String tag = "Support chat";
        Timber.tag(tag).d("Refresh from notification");
        AssistanceManager assistanceManager = AssistanceManager.getInstance(appContext);
        assistanceManager.refreshInBackground();
    }

    /**
     * The preference cache is filled here on first use; the result is the "MUTE_ALL" flag with
     * false as its default.
     */
    private static boolean isMute(Context ctx) {
        if (preferences == null) {
            preferences = PreferencesHelper.getPreferences(ctx);
        }
        return preferences.getBoolean("MUTE_ALL", false);
    }

    /**
     * Entry to a three-step chain: unread messages are counted on an io thread, step 1 loads the
     * conversation, step 2 loads the message and contact and builds the text on the main thread,
     * and step 3 builds the tap intent and posts. A user or conversation id of zero or less is
     * treated like mute, and nothing further runs.
     */
    public static void showChatNotification(final Context context, final long userItemId, final long conversationId, final long messageId) {
        Timber.d("showChatNotification: user: %d, chat: %d, msg: %d", userItemId, conversationId, messageId);

        if (isMute(context) || userItemId <= 0 || conversationId <= 0) {
            Timber.d("showChatNotification: muted");
            return;
        }

        MessageItemRepositoryRx.countUnreadMessages(context, conversationId, userItemId)
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<Integer>() {

                    @Override
                    public void onNext(Integer unreadMessages) {
                        Timber.d("showChatNotification: unread: %d", unreadMessages);

                        // Only a positive unread count continues, so when the message has already
                        // been read by the time the count runs, no notification is built.
                        if (unreadMessages > 0) {
                            handleChatNotificationStep1(context, userItemId, conversationId, messageId, unreadMessages);
                        }
                    }
                });
    }

    /**
     * Loads the conversation on an io thread and forwards whatever is emitted; step 3 accepts a
     * null conversation or one without an id and falls back to opening the main screen.
     */
    private static void handleChatNotificationStep1(final Context context,
                                                    final long userItemId, final long conversationId, final long messageId, final int unreadMessages) {

        ConversationRepositoryRx.getConversation(context, conversationId)
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<ConversationItem>() {

                    @Override
                    public void onNext(final ConversationItem conversationItem) {
                        Timber.d("showChatNotification: chat: %s", conversationItem);

                        handleChatNotificationStep2(context, conversationItem, userItemId, messageId, unreadMessages);
                    }
                });
    }

    /**
     * The message row is only loaded when the count is not above one, which after step 1's filter
     * means exactly one unread message; this lookup runs synchronously on the thread that
     * delivered step 1's result. The contact is then observed on the main thread, and a null
     * contact ends the chain without posting.
     */
    private static void handleChatNotificationStep2(final Context context, final ConversationItem conversationItem, final long userItemId, final long messageId, final int unreadMessages) {

        final MessageItem messageItem = (unreadMessages > 1) ? null :
                MessageItemRepository.getMessageItemWithId(context, messageId);

        CombinedContactRepositoryRx.getCombinedContactForUserId(context, userItemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CombinedContact>() {
                    @Override
                    public void onNext(CombinedContact combinedContact) {
                        Timber.d("showChatNotification: contact: %s", combinedContact);

                        if (combinedContact != null) {
                            final String userName = ButtonTextUtils.composeName(combinedContact, unknown);

                            // Example: one unread text "hi" from Ann gives "Ann: hi"; three unread
                            // give R.string.n_new_messages formatted with 3 and "Ann".
                            String content = (unreadMessages == 1) ?
                                    userName + ": " + composeChatNotificationText(context, messageItem) :
                                    context.getString(R.string.n_new_messages, unreadMessages, userName);

                            handleChatNotificationStep3(context, conversationItem, content);
                        }
                    }
                });
    }

    /**
     * Maps a single message to preview text. A null message or a type without a case gives the
     * empty string; type 0 returns the stored text as it is, and the other cases use fixed string
     * resources.
     */
    private static String composeChatNotificationText(Context context, MessageItem messageItem) {
        String text = "";
        if (messageItem == null) {
            return text;
        }
        // message type codes: 0 text, 1 image, 2 video, 3 audio, 4 contact, 21 sticker, 15 gif, 16 shared content
        switch (messageItem.getType()) {
            case 0:
                text = messageItem.getText();
                break;
            case 1:
                text = context.getString(R.string.image_notification);
                break;
            case 2:
                text = context.getString(R.string.video_notification);
                break;
            case 3:
                text = context.getString(R.string.audio_notification);
                break;
            case 4:
                text = context.getString(R.string.contacts_notification);
                break;
            case 21:
                text = context.getString(R.string.sticker);
                break;
            case 15:
                text = context.getString(R.string.gif);
                break;
            case 16:
                // Shared content only gets text when the additional info equals "story" ignoring
                // case; any other value leaves the empty string.
                String additionalInfo = messageItem.getAdditionalInfo();
                if (!TextUtils.isEmpty(additionalInfo) &&
                        "story".equals(additionalInfo.toLowerCase())) {
                    text = context.getString(R.string.has_shared_story);
                }
                break;
        }
        return text;
    }

    /**
     * Chooses the tap target and the id for a chat notification. Without a conversation id the
     * main screen opens and a generated id is used; with one, the intent carries
     * EXTRA_CONVERSATION_ID, and the id is the conversation id's intValue, which keeps the low 32
     * bits, so 4294967297 becomes 1. Later messages in one conversation are therefore posted under
     * the same tag and id.
     */
    private static void handleChatNotificationStep3(Context appContext, ConversationItem conversationItem, String notificationText) {
        Intent intent = createOpenIntent(appContext, Button.class)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        final PendingIntent resultPendingIntent;
        Timber.d("handleChatNotificationStep3: %s", conversationItem);

        if (conversationItem == null || conversationItem.getId() == null) {
            resultPendingIntent = PendingIntent.getActivity(appContext, pendingIntentId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // A mute date in the future drops the notification entirely. Once that date has
            // passed, it is cleared and the row updated, so later messages skip this check; for
            // example, a conversation muted until noon stays silent at 11:59 and is unmuted by the
            // first message at or after noon.
            Date muteDate = conversationItem.getMuteDate();
            if (muteDate != null) {
                Date now = new Date();
                if (now.before(muteDate)) {
                    Timber.i("Notification in Muted conversation");
                    return;
                } else {
                    conversationItem.setMuteDate(null);
                    ConversationRepository.update(appContext, conversationItem);
                }
            }
            intent.putExtra("EXTRA_CONVERSATION_ID", conversationItem.getId());
            // addParentStack adds the parent activities declared for Button in the manifest, so
            // Back from the opened screen walks that chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
            stackBuilder.addParentStack(Button.class);
            stackBuilder.addNextIntent(intent);

            // A fresh request code keeps each conversation's PendingIntent separate; FLAG_ONE_SHOT
            // lets it be sent only once.
            final int requestCode = nextPendingIntentId();

            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            requestCode,
                            PendingIntent.FLAG_ONE_SHOT
                    );
        }

        NotificationCompat.Builder mBuilder = getNotificationBuilder(appContext, notificationText, resultPendingIntent, false);
        final int notificationId;
        if (conversationItem == null || conversationItem.getId() == null) {
            notificationId = nextNotificationId();
        } else {
            notificationId = conversationItem.getId().intValue();
        }

        NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                CHAT_NOTIFICATION, notificationId);
    }

    /**
     * Shared builder for text notifications: a null text becomes "", the title is always the app
     * name, a tap dismisses the notification, and the timestamp is the current time. Sound and
     * vibration come from preferences with the default notification sound.
     */
    @NonNull
    private static NotificationCompat.Builder getNotificationBuilder(Context appContext, String notificationText, PendingIntent resultPendingIntent, boolean isGroup) {
        if (notificationText == null) {
            notificationText = "";
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(notificationText)
                .setAutoCancel(true);
        // Without isGroup the builder is marked as not being a summary and gets no group key at
        // all.
        if (isGroup) {
            mBuilder.setGroup(GROUP_KEY_NOTIFICATION);
            mBuilder.setGroupSummary(true);
        } else {
            mBuilder.setGroupSummary(false);
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(resultPendingIntent);

        addSoundAndVibration(appContext, mBuilder, null);
        return mBuilder;
    }

    /**
     * Lights are always in the defaults, while vibration and sound follow preferences that default
     * to true when unset. Example: sound on and vibration off give DEFAULT_LIGHTS | DEFAULT_SOUND
     * plus setSound with the given URI, or the system notification ringtone when it is null. With
     * sound off, a passed soundUri is ignored.
     */
    private static void addSoundAndVibration(Context appContext, NotificationCompat.Builder mBuilder, Uri soundUri) {
        if (preferences == null) {
            preferences = PreferencesHelper.getPreferences(appContext);
        }
        boolean sound = preferences.getBoolean("ALERTS_SOUND_ENABLED", true);
        boolean vibrate = preferences.getBoolean("ALERTS_VIBRATE_ENABLED", true);
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            mBuilder.setSound(soundUri);
        }
        mBuilder.setDefaults(defaults);
    }

    /**
     * Delegates clearing of every notification to NotificationHandler.
     */
    public static void clearNotifications(Context appContext) {
        NotificationHandler.getInstance().clearNotifications(appContext);
    }

    /**
     * The Integer argument is used as the id under CHAT_NOTIFICATION; for a conversation
     * notification that is the conversation id's intValue.
     */
    public static void clearNotifications(Context context, Integer tag) {
        NotificationHandler.getInstance().clearNotification(context, CHAT_NOTIFICATION, tag);
    }

    /**
     * The Integer is the id under FRIEND_NOTIFICATION; friend notifications get generated ids, so
     * the caller must hold the id that was used when posting.
     */
    public static void clearFriendNotifications(Context context, Integer tag) {
        NotificationHandler.getInstance().clearNotification(context, FRIEND_NOTIFICATION, tag);
    }

    /**
     * The Integer is the id under OFFER_NOTIFICATION, which doShowOfferNotification sets to the
     * offer id cast to int.
     */
    public static void clearOfferNotifications(Context context, Integer tag) {
        NotificationHandler.getInstance().clearNotification(context, OFFER_NOTIFICATION, tag);
    }

    /**
     * Builds the call notification on the UI_FEEDBACK executor, since getCallNotificationBuilder
     * reads the contact from the database synchronously. A tap opens the main screen with
     * EXTRA_START_CALL and the peer seq; the result is always posted under CALL_NOTIFICATION_ID,
     * so each call state replaces the previous one.
     */
    public static void showCallNotification(final Context appContext, final String seq, final int callState, final boolean isMuted) {
        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {

                NotificationCompat.Builder notificationBuilder = getCallNotificationBuilder(appContext, seq);

                Intent intent = createOpenIntent(appContext, Button.class).putExtra("EXTRA_START_CALL", true)
                        .putExtra("EXTRA_BUTTON_USER", seq);

                int toastMsgId;
                PendingIntent pIntent = PendingIntent.getActivity(appContext, nextPendingIntentId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.setContentIntent(pIntent);

                // Values 5 and 10 show R.string.outgoing_voip_call, 7 shows R.string.voip_call,
                // and both get hang-up and mute buttons; 1, 2 and 3 show R.string.incoming_voip
                // with decline and answer buttons. Any other value shows the outgoing text with no
                // buttons.
                switch (callState) {
                    case 5:
                    case 10:
                        toastMsgId = R.string.outgoing_voip_call;
                        addOngoingCallActionButtons(appContext, notificationBuilder, isMuted);
                        break;
                    case 7:
                        toastMsgId = R.string.voip_call;
                        addOngoingCallActionButtons(appContext, notificationBuilder, isMuted);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        toastMsgId = R.string.incoming_voip;
                        addIncomingCallActionButtons(appContext, notificationBuilder, seq);
                        break;
                    default:
                        toastMsgId = R.string.outgoing_voip_call;
                        break;
                }
                notificationBuilder.setContentText(appContext.getString(toastMsgId));
                NotificationHandler.getInstance().displayNotification(appContext, notificationBuilder.build(), CALL_NOTIFICATION, CALL_NOTIFICATION_ID);
            }
        });
    }

    /**
     * Looks up the contact by seq and uses its composed name as the title, filling the unknown
     * fallback first. Maximum priority and the app icon as large icon apply to call and
     * missed-call notifications alike.
     */
    private static NotificationCompat.Builder getCallNotificationBuilder(Context appContext, String seq) {
        Bitmap btm = BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.ic_app_notification);

        CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForSeq(appContext, seq);
        if (unknown == null) {
            unknown = appContext.getString(R.string.unknown);
        }
        String userName = ButtonTextUtils.composeName(combinedContact, unknown);
        return new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_call_white)
                .setLargeIcon(btm)
                .setContentTitle(userName)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Adds the decline button first and the answer button second, so they appear in that order.
     * Decline is a broadcast with "CALL_DECLINE", while answer opens an activity.
     */
    private static void addIncomingCallActionButtons(Context appContext, NotificationCompat.Builder builder, String seq) {
        android.support.v4.app.NotificationCompat.Action action;
        action = new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_call_hang_up, appContext.getString(R.string.hang_up),
                createCallActionPendingIntent(appContext, "CALL_DECLINE"));
        builder.addAction(action);
        action = new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_call_white, appContext.getString(R.string.answer),
                createAnswerPendingIntent(appContext, seq));
        builder.addAction(action);
    }

    /**
     * With an empty seq, answering only opens the main screen. Otherwise CallActivity is started
     * with EXTRA_ACCEPT_CALL on top of Button, so Back from the call returns to the main screen.
     */
    private static PendingIntent createAnswerPendingIntent(Context appContext, String seq) {
        PendingIntent pi;
        if (TextUtils.isEmpty(seq)) {
            Intent intent = createOpenIntent(appContext, Button.class);
            pi = PendingIntent.getActivity(appContext, nextPendingIntentId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent appIntent = createOpenIntent(appContext, CallActivity.class)
                    .putExtra("EXTRA_ACCEPT_CALL", true)
                    .putExtra("EXTRA_BUTTON_USER", seq);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext)
                    .addNextIntent(createOpenIntent(appContext, Button.class))
                    .addNextIntent(appIntent);

            pi = stackBuilder.getPendingIntent(nextPendingIntentId(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pi;
    }

    /**
     * The mute button shows the action it will take: while muted it shows ic_mute_off with the
     * unmute label, otherwise ic_mute_on with the mute label. Both buttons send the same broadcast
     * action and differ only in the extra.
     */
    private static void addOngoingCallActionButtons(Context appContext, NotificationCompat.Builder builder, boolean isMuted) {
        android.support.v4.app.NotificationCompat.Action action;
        action = new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_call_hang_up, appContext.getString(R.string.hang_up),
                createCallActionPendingIntent(appContext, "CALL_HANG_UP"));
        builder.addAction(action);

        action = new android.support.v4.app.NotificationCompat.Action(isMuted ? R.drawable.ic_mute_off : R.drawable.ic_mute_on,
                appContext.getString(isMuted ? R.string.unmute : R.string.mute),
                createCallActionPendingIntent(appContext, "CALL_SWITCH_MUTE"));
        builder.addAction(action);
    }

    /**
     * setPackage restricts delivery to receivers inside this app. Each call takes a new request
     * code, because the hang-up, decline and mute intents differ only in their extras, which
     * PendingIntent matching ignores.
     */
    private static PendingIntent createCallActionPendingIntent(Context appContext, String value) {
        Intent intent = new Intent("ACTION_CALL_STATE_CHANGE");
        intent.putExtra("EXTRA_CALL_ACTION", value);
        intent.setPackage(appContext.getPackageName());
        return PendingIntent.getBroadcast(appContext, nextPendingIntentId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Removes the single call notification by its fixed tag and id.
     */
    public static void clearCallNotification(Context appContext) {
        NotificationHandler.getInstance().clearNotification(appContext, CALL_NOTIFICATION, CALL_NOTIFICATION_ID);
    }

    /**
     * Runs on the UI_FEEDBACK executor for the same contact lookup as the call notification. Each
     * missed call takes a new id, so several stay listed side by side; a tap opens
     * UserPageActivity for the seq above the main screen.
     */
    public static void showMissedCallNotification(final Context appContext, final String seq) {

        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder notificationBuilder = getCallNotificationBuilder(appContext, seq);

                notificationBuilder.setContentText(appContext.getString(R.string.missed_call));

                Intent itemPageIntent = createOpenIntent(appContext, UserPageActivity.class).putExtra("EXTRA_BUTTON_USER", seq);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext)
                        .addNextIntent(createOpenIntent(appContext, Button.class))
                        .addNextIntent(itemPageIntent);

                PendingIntent pIntent = stackBuilder.getPendingIntent(nextPendingIntentId(), 0);

                notificationBuilder.setContentIntent(pIntent);

                NotificationHandler.getInstance().displayNotification(appContext, notificationBuilder.build(),
                        MISSED_CALL_NOTIFICATION, nextNotificationId());
            }
        });
    }

    /**
     * Builds the text for a friend event and posts it under a new id, so events add up rather than
     * replacing one another. A tap opens the user page for seq and msisdn, or just the main screen
     * when seq is empty.
     */
    private static void handleNewFriendNotification(final Context appContext, String msisdn, String name, String text, String message, String seq) {
        String notificationText = message;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(msisdn)) {
            // Only the first '%' is replaced. The name is copied literally, so a '$' or '\' in
            // the name stays as it is. For
            // example, "% joined" with the name Ann becomes "Ann joined". If text or msisdn is
            // empty, the raw message is shown instead. Without any name, the unknown label is used.
            String friendName = getNameByMsisdn(appContext, msisdn, name);
            if (friendName == null) {
                friendName = appContext.getString(R.string.unknown);
            }
            notificationText = text.replaceFirst("%", Matcher.quoteReplacement(friendName));
        }
        NotificationCompat.Builder mBuilder = getNotificationBuilder(appContext, notificationText, createUserPagePendingIntent(appContext, seq, msisdn), false);
        NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                FRIEND_NOTIFICATION, nextNotificationId());
    }

    /**
     * Resolves a display name from the phone number through the internal contact id and takes the
     * first combined contact found. When the internal id is zero or less, or no contacts exist,
     * defName is returned as it is, which may be null.
     */
    private static String getNameByMsisdn(Context ctx, String msisdn, String defName) {
        long internalId = InternalContactRawRepository.getInternalIdForMsisdn(ctx, msisdn);
        if (internalId > 0) {
            List<CombinedContact> contacts = CombinedContactRepository.getAllCombinedContactsForInternalId(ctx, internalId);
            if (contacts != null && !contacts.isEmpty()) {
                CombinedContact contact = contacts.get(0);
                return ButtonTextUtils.composeName(contact, defName);
            }
        }
        return defName;
    }

    /**
     * Does nothing while the combined contacts screen reports itself visible. Otherwise it posts
     * the invite with accept and refuse buttons; the id is drawn before the actions are built
     * because both action intents need it.
     */
    public static void handleInviteNotification(Context appContext, String message, String seq, String msisdn) {
        CombinedContactsPresenterInterface combinedContactPresenter = ButtonPresentersHolder.getInstance().getCombinedContactPresenter(appContext);
        boolean view = combinedContactPresenter.isViewVisible();
        if (!view) {
            final int id = nextNotificationId();
            NotificationCompat.Builder mBuilder = getNotificationBuilder(appContext, message, createUserPagePendingIntent(appContext, seq, msisdn), false);
            NotificationCompat.Action action;
            action = new NotificationCompat.Action(R.drawable.ic_action_tick, appContext.getString(R.string.accept),
                    createInviteActionPendingIntent(appContext, seq, true, id));
            mBuilder.addAction(action);
            action = new NotificationCompat.Action(R.drawable.ic_clear_white, appContext.getString(R.string.refuse),
                    createInviteActionPendingIntent(appContext, seq, false, id));
            mBuilder.addAction(action);
            NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                    FRIEND_NOTIFICATION, id);
        }
    }

    /**
     * The build is passed to DatabaseOperationHelper.handle; it includes
     * createChatActionPendingIntent, which may insert a UserItem and create a conversation.
     */
    private static void handleInviteResponseNotification(final Context appContext, final String message, final String seq, final String msisdn, final boolean isAccept) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doHandleInviteResponseNotification(appContext, message, seq, msisdn, isAccept);
            }
        });
    }


    /**
     * Any response shows the server message and opens the user page on tap. Only an accepted
     * invite adds the Start chat and View profile buttons, both with icon 0; each
     * createUserPagePendingIntent call takes its own request code.
     */
    private static void doHandleInviteResponseNotification(final Context appContext, final String message, final String seq, final String msisdn, final boolean isAccept) {
        PendingIntent pi = createUserPagePendingIntent(appContext, seq, msisdn);
        NotificationCompat.Builder mBuilder = getNotificationBuilder(appContext, message, pi, false);

        android.support.v4.app.NotificationCompat.Action action;
        if (isAccept) {
            action = new android.support.v4.app.NotificationCompat.Action(
                    0, appContext.getString(R.string.start_chat),
                    createChatActionPendingIntent(appContext, seq));
            mBuilder.addAction(action);

            action = new android.support.v4.app.NotificationCompat.Action(
                    0, appContext.getString(R.string.view_profile),
                    createUserPagePendingIntent(appContext, seq, msisdn));
            mBuilder.addAction(action);
        }
        NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                FRIEND_NOTIFICATION, nextNotificationId());
    }

    /**
     * Posts the support-chat notification from the UI_FEEDBACK executor, since it reads the
     * assistance conversation from the database. Without that conversation, a tap opens the main
     * screen; otherwise SupportActivity opens with its manifest parent stack. An empty message
     * falls back to R.string.assistance_chat_notification, and the fixed id replaces any earlier
     * support notification.
     */
    private static void notifyAssistanceForChat(final Context appContext, final String message) {
        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {
                ConversationItem assistanceChat = ConversationRepository.getAssistanceChat(appContext);
                PendingIntent resultPendingIntent;
                if (assistanceChat == null) {
                    Intent intent = createOpenIntent(appContext, Button.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultPendingIntent = PendingIntent.getActivity(appContext, nextPendingIntentId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    Intent intent = createOpenIntent(appContext, SupportActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("EXTRA_CONVERSATION_ID", assistanceChat.getId());

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
                    stackBuilder.addParentStack(SupportActivity.class);
                    stackBuilder.addNextIntent(intent);

                    resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    nextPendingIntentId(),
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                }

                String notificationText = message;
                if (TextUtils.isEmpty(notificationText)) {
                    notificationText = appContext.getString(R.string.assistance_chat_notification);
                }
                NotificationCompat.Builder mBuilder = getNotificationBuilder(appContext, notificationText, resultPendingIntent, false);

                NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(), ASSISTANCE_NOTIFICATION, ASSISTANCE_NOTIFICATION_ID);

            }
        });
    }

    /**
     * Removes the support-chat notification by its fixed tag and id.
     */
    public static void clearAssistanceNotification(Context appContext) {
        NotificationHandler.getInstance().clearNotification(appContext, ASSISTANCE_NOTIFICATION, ASSISTANCE_NOTIFICATION_ID);
    }

    /**
     * Targets NetworkService with the invite action, the user seq and the accept or refuse choice.
     */
    private static PendingIntent createInviteActionPendingIntent(Context appContext, String seq, boolean accept, int notificationId) {
        Intent intent = new Intent(appContext, NetworkService.class);
        // The actions carry the id the invite notification is posted under.
        intent.putExtra("EXTRA_NOTIFICATION_ID", notificationId);
        intent.putExtra("USER_SEQ", seq);
        intent.putExtra("ACCEPT_INVITE", accept);
        intent.setAction("REQUEST_ACCEPT_INVITE_USER_ACTION");
        return createNetworkServicePendingIntent(appContext, seq, intent);
    }

    /**
     * With an empty seq, the prepared service intent is dropped and the PendingIntent only opens
     * the main screen; otherwise it starts the service with a fresh request code.
     */
    private static PendingIntent createNetworkServicePendingIntent(Context appContext, String seq, Intent intent) {
        PendingIntent pi;
        if (TextUtils.isEmpty(seq)) {
            Intent appIntent = createOpenIntent(appContext, Button.class);
            pi = PendingIntent.getActivity(appContext, nextPendingIntentId(), appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getService(appContext, nextPendingIntentId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pi;
    }

    /**
     * Wraps a UserPageActivity intent carrying both seq and msisdn; the user page is only
     * reachable when seq is non-empty.
     */
    private static PendingIntent createUserPagePendingIntent(Context appContext, String seq, String msisdn) {
        Intent appIntent = createOpenIntent(appContext, UserPageActivity.class).putExtra("EXTRA_BUTTON_USER", seq).putExtra("EXTRA_MSISDN", msisdn);
        return createUserPagePendingIntent(appContext, seq, appIntent);
    }

    /**
     * An empty seq opens the main screen, dropping the given intent and its msisdn. Otherwise the
     * target is stacked above Button, and FLAG_ONE_SHOT lets the PendingIntent be sent once.
     */
    private static PendingIntent createUserPagePendingIntent(Context appContext, String seq, Intent intent) {
        PendingIntent pi;
        if (TextUtils.isEmpty(seq)) {
            Intent appIntent = createOpenIntent(appContext, Button.class);
            pi = PendingIntent.getActivity(appContext, nextPendingIntentId(), appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext)
                    .addNextIntent(createOpenIntent(appContext, Button.class))
                    .addNextIntent(intent);

            pi = stackBuilder.getPendingIntent(nextPendingIntentId(), PendingIntent.FLAG_ONE_SHOT);
        }
        return pi;
    }

    /**
     * Runs when the notification is built, not when it is tapped: it makes sure a user item and a
     * personal conversation exist so that the conversation id can go into the intent. A missing
     * user is inserted with only its seq, marked as not initialized, and linked to a combined
     * contact.
     */
    private static PendingIntent createChatActionPendingIntent(Context appContext, String seq) {
        PendingIntent resultPendingIntent;

        if (TextUtils.isEmpty(seq)) {
            Intent intent = createOpenIntent(appContext, Button.class);
            resultPendingIntent = PendingIntent.getActivity(appContext, nextPendingIntentId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return resultPendingIntent;
        }

        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
        if (userItem == null) {
            userItem = new UserItem();
            userItem.setSeq(seq);
            userItem.setInformationInitialized(false);
            UserItemRepository.insert(appContext, userItem);
            CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, userItem);
        }

        ConversationItem conversationItem = ConversationRepository.getConversationPersonalForUserId(appContext, userItem.getId());
        if (conversationItem == null) {
            conversationItem = ConversationUtils.createConversationForUser(appContext, userItem);
        }

        Intent intent = createOpenIntent(appContext, ChatActivity.class)
                .putExtra("EXTRA_CONVERSATION_ID", conversationItem.getId());

        // Button is placed below ChatActivity, so Back from the chat lands on the main screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext)
                .addNextIntent(createOpenIntent(appContext, Button.class))
                .addNextIntent(intent);

        resultPendingIntent =
                stackBuilder.getPendingIntent(
                        nextPendingIntentId(),
                        PendingIntent.FLAG_ONE_SHOT
                );

        return resultPendingIntent;
    }

    /**
     * Below API 21 the notification is posted at once without an image. Otherwise the image from
     * OffersHelper.getImageUri(offer, 4) is loaded first; success posts with it as the large icon,
     * failure posts without one, and a null URI posts at once.
     */
    public static void showOfferNotification(final Context appContext, final OfferChannelItem offer, final ContentOfferItem contentOfferItem) {
        if (Build.VERSION.SDK_INT < 21) {
            doShowOfferNotification(appContext, offer, contentOfferItem, null);
        } else {
            Uri uri = OffersHelper.getImageUri(offer, 4);
            if (uri != null) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Each callback drops its target from the held set before posting, so the
                        // set only holds targets that are still loading.
                        OFFER_IMAGE_TARGETS.remove(this);
                        doShowOfferNotification(appContext, offer, contentOfferItem, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        OFFER_IMAGE_TARGETS.remove(this);
                        doShowOfferNotification(appContext, offer, contentOfferItem, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Added before into() because Picasso can deliver a memory-cached bitmap
                // synchronously inside into(); adding afterwards would leave an already finished
                // target in the set.
                OFFER_IMAGE_TARGETS.add(target);
                S3PicassoHelper.simplePicasso(appContext).load(uri).into(target);
            } else {
                doShowOfferNotification(appContext, offer, contentOfferItem, null);
            }
        }
    }

    /**
     * Posts under the offer id cast to int, so showing the same offer again replaces its earlier
     * notification; the cast keeps the low 32 bits. A tap opens the main screen with
     * OFFER_CHANNEL_ID, the subtitle goes into the content info only when non-empty, and unlike
     * getNotificationBuilder no auto-cancel is set.
     */
    private static void doShowOfferNotification(Context appContext, OfferChannelItem offer, ContentOfferItem contentOfferItem, Bitmap icon) {
        long idLong = offer.getId();

        Intent intent = createOpenIntent(appContext, Button.class)
                .putExtra("OFFER_CHANNEL_ID", idLong);
        PendingIntent pIntent = PendingIntent.getActivity(appContext, nextPendingIntentId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle(offer.getTitle())
                .setContentText(contentOfferItem.getTitle())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent);

        if (icon != null) {
            mBuilder.setLargeIcon(icon);
        }

        String subtitle = contentOfferItem.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            mBuilder.setContentInfo(subtitle);
        }
        addSoundAndVibration(appContext, mBuilder, null);

        NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                OFFER_NOTIFICATION, (int) idLong);
    }

    /**
     * Builds a notification for a push that carries its own title and body, falling back to the
     * app name and "" when either is missing. A tap opens the main screen with the id as "offerid"
     * and the type as "page", and each push takes a new notification id.
     */
    public static void sendOfferNotification(Context appContext, RemoteMessage.Notification notification, String id, String type, String push_sound) {
        Timber.d("sendOfferNotification: %s, %s", id, type);
        String title = null;
        String text = null;
        if (notification != null) {
            title = notification.getTitle();
            text = notification.getBody();
        }

        Intent targetIntent = createOpenIntent(appContext, Button.class)
                .putExtra("offerid", id)
                .putExtra("page", type);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(appContext, nextPendingIntentId(), targetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle((title == null) ? appContext.getString(R.string.app_name) : title)
                .setContentText((text == null) ? "" : text)
                .setAutoCancel(true)
                .setGroupSummary(false)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent);

        // An empty push_sound or "off" leaves sound, vibration and lights unset. "default" uses
        // the preferences with the system ringtone. Any other value is parsed as a URI and used
        // only when a file exists at its path; otherwise the call gets null and falls back to the
        // system ringtone. Example: "/sounds/x.mp3" is used only if that file exists.
        if (!TextUtils.isEmpty(push_sound)) {
            if (push_sound.equals("default")) {
                addSoundAndVibration(appContext, mBuilder, null);
            } else if (!push_sound.equals("off")) {
                Uri soundUri = Uri.parse(push_sound);
                File file = new File(soundUri.getPath());
                if (!file.exists()) {
                    soundUri = null;
                }
                addSoundAndVibration(appContext, mBuilder, soundUri);
            }
        }

        NotificationHandler.getInstance().displayNotification(appContext, mBuilder.build(),
                DEEPLINK_NOTIFICATION, nextNotificationId());
    }

    /**
     * Each activity intent in this class is built here, so each carries CHECK_KEEP_LOGGED set to
     * true; the broadcast and service intents are created directly and do not carry it.
     */
    private static Intent createOpenIntent(Context appContext, Class cls) {
        return new Intent(appContext, cls)
                .putExtra("CHECK_KEEP_LOGGED", true);
    }
}
