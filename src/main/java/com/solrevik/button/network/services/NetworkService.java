/*
 * Runs a started Android service that holds the websocket session in websocketManager and turns
 * each intent action into a numbered Message for a background HandlerThread. On that thread
 * ServiceHandler builds a server event, sends it through WebsocketManager, and reports the outcome
 * to the caller's ResultReceiver or writes it to local database rows. Shared state ties connection
 * and shutdown together: taskCounter counts requests still waiting for a reply, disconnectFuture
 * holds the pending scheduled disconnect, and a connect request cancels it. A request that finds
 * no live connection is re-queued with a retry count in Message.arg1. After each login the handler
 * runs a sync pass, and a disconnect waits for open requests, an active call or a foreground app
 * before the service stops.
 */
package com.solrevik.button.network.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Pair;
import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.timber.Timber;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.websocket.Utils;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.VerifyEmail;
import com.solrevik.button.websocket.events.amazon.SignS3Url;
import com.solrevik.button.websocket.events.call.CallEnqueryTurnEvent;
import com.solrevik.button.websocket.events.friends.DeleteFriend;
import com.solrevik.button.websocket.events.sign.CancelAccount;
import com.solrevik.button.websocket.events.sign.ChangeMsisdn;
import com.solrevik.button.websocket.events.sign.ChangeMsisdnCheckPin;
import com.solrevik.button.websocket.events.sign.Logout;
import java.util.Locale;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.websocket.events.VerifyEmailPin;
import com.solrevik.button.websocket.events.chat.AddNewUsersToChat;
import com.solrevik.button.websocket.events.chat.MuteChat;
import com.solrevik.button.websocket.events.chat.SetChat;
import com.solrevik.button.websocket.events.friends.UndeleteFriend;
import com.solvarel.media.MediaBucketProvider;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import android.support.v4.app.ActivityCompat;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.utils.AppBadgeManager;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.solrevik.button.websocket.SendContactsManager;
import com.solrevik.button.websocket.UpdateStateManager;
import com.solrevik.button.websocket.events.Typing;
import com.solvarel.spotlight.ContactsIndexer;
import com.solvarel.spotlight.SpotlightComponent;
import com.jaldatro.veon.sdk.VeonDagger;
import java.util.Date;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.websocket.events.chat.LeaveChat;
import com.solrevik.button.websocket.events.chat.SendMessage;
import com.solrevik.button.websocket.events.friends.AcceptFriend;
import com.solrevik.button.websocket.events.friends.CancelInviteFriend;
import com.solrevik.button.websocket.events.friends.InviteFriend;
import com.solrevik.button.websocket.events.chat.UpdateMessageStatus;
import com.solrevik.button.websocket.events.friends.GetMsisdns;
import com.solrevik.button.websocket.events.friends.GetUsers;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.solrevik.button.websocket.modelprocessors.UserMsisdnProcessor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import org.greenrobot.greendao.query.LazyList;
import com.solrevik.button.utils.EmptyResultReceiver;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solrevik.button.websocket.events.SetDevice;
import com.solrevik.button.websocket.events.SetUser;
import com.solrevik.button.websocket.events.chat.DeleteMessage;
import java.util.Collections;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.stories.friends.SearchUsersByNameManager;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.websocket.events.call.CallEvent;
import com.solrevik.button.websocket.events.call.VeonOut;
import com.solrevik.button.websocket.events.chat.GetSmsLimit;
import com.solrevik.button.websocket.events.chat.SendSms;
import com.solrevik.button.websocket.events.friends.SearchUser;

public class NetworkService extends Service {

    /**
     * Seconds before the disconnect that follows a connection forced for an incoming call.
     * forceConnection passes it to delayedDisconnect, and disconnect() reads it back from
     * EXTRA_TIMEOUT.
     */
    public static final int DEFAULT_DISCONNECT_TIMEOUT_FOR_CALL = 60;
    /**
     * Seconds disconnect() waits when the intent has no EXTRA_TIMEOUT. It is also the delay
     * forceConnection schedules after a push wake-up.
     */
    private static final int DEFAULT_DISCONNECT_TIMEOUT = 10;
    private static final int DEFAULT_DISCONNECT_TIMEOUT_FOR_REPLY_MESSAGE = 30;
    /**
     * Intent actions read by onStartCommand. Each one maps to a fixed Message.what code that
     * ServiceHandler.handleMessage dispatches on the handler thread.
     */
    public static final String CONNECT_ACTION = "CONNECT_ACTION";
    /**
     * PUSH_NOTIFICATION and INCOMING_CALL_FROM_NOTIFICATION both end in forceConnection, with the
     * call flag false and true. The call variant does nothing when the call_available resource is
     * false.
     */
    public static final String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final String INCOMING_CALL_FROM_NOTIFICATION = "INCOMING_CALL_FROM_NOTIFICATION";
    public static final String DISCONNECT_ACTION = "DISCONNECT_ACTION";
    private static final String TAG = "NetworkService";
    /**
     * SEND_MESSAGES_ACTION expects EXTRA_MESSAGE_ID, the local row id of a message already stored
     * in the database. The handler loads that row and sends it.
     */
    public static final String SEND_MESSAGES_ACTION = "SEND_MESSAGES_ACTION";
    /**
     * Extra that carries the disconnect delay in seconds. delayedDisconnect writes it, and
     * disconnect() is its only reader.
     */
    private static final String EXTRA_TIMEOUT = "TIMEOUT";
    /**
     * Server error codes compared with Reply.getErrorCode(). CODE_BAD_CHAT lets an add-users reply
     * be processed like a success, CODE_NO_INVITE makes a failed invite accept delete the local
     * news entry, and CODE_MESSAGE_EXISTS makes a failed send count as SEND_COMPLETE.
     */
    private static final int CODE_BAD_CHAT = 1013;
    private static final int CODE_NO_INVITE = 1016;
    private static final int CODE_MESSAGE_EXISTS = 1018;

    /**
     * Public request actions for callers. Several string values differ from their constant names,
     * for example REQUEST_CHANGE_MSISDN_ACTION is VERIFY_NUMBER_ACTION and REQUEST_GET_USERS is
     * GET_USERS_ACTION. Callers must therefore build intents from the constants.
     */
    public static final String UPDATE_USER_INFO_ACTION = "UPDATE_USER_INFO_ACTION";
    public static final String UPDATE_DEVICE_INFO_ACTION = "UPDATE_DEVICE_INFO_ACTION";
    public static final String REQUEST_GET_ALL_USERS_INFO_ACTION = "REQUEST_GET_ALL_USERS_INFO_ACTION";
    public static final String REQUEST_GET_USERS = "GET_USERS_ACTION";
    public static final String REQUEST_GET_MSISDNS = "REQUEST_GET_MSISDNS";
    public static final String REQUEST_CHANGE_MSISDN_ACTION = "VERIFY_NUMBER_ACTION";
    public static final String REQUEST_CHECK_PIN_ACTION = "CHECK_PIN_ACTION";
    public static final String REQUEST_SIGN_S3_URL = "SIGN_S3_URL";
    public static final String REQUEST_CALL_ENQUERY_TURN = "CALL_ENQUERY_TURN";
    public static final String REQUEST_SEARCH_BY_EMAIL = "SEARCH_BY_EMAIL_ACTION";
    public static final String REQUEST_SEARCH_BY_NAME = "SEARCH_BY_NAME_ACTION";
    public static final String REQUEST_UPDATE_READ_MESSAGES_STATUS = "UPDATE_READ_MESSAGES_STATUS_ACTION";
    public static final String REQUEST_UPDATE_DELIVERED_MESSAGES_STATUS = "UPDATE_DELIVERED_MESSAGES_STATUS_ACTION";
    public static final String REQUEST_SEND_CALL_MESSAGE = "SEND_CALL_MESSAGE_ACTION";
    public static final String REQUEST_SEND_CONTACTS = "SEND_CONTACTS_ACTION";
    public static final String REQUEST_INVITE_USER = "REQUEST_INVITE_USER_ACTION";
    public static final String REQUEST_CANCEL_INVITE = "REQUEST_CANCEL_INVITE_ACTION";
    public static final String REQUEST_CANCEL_ACCOUNT = "REQUEST_CANCEL_ACCOUNT";
    public static final String REQUEST_ACCEPT_INVITE_USER = "REQUEST_ACCEPT_INVITE_USER_ACTION";
    public static final String REQUEST_UPDATE_CHAT = "REQUEST_UPDATE_CHAT_ACTION";
    public static final String REQUEST_ADD_USERS_TO_CHAT = "REQUEST_ADD_USERS_TO_CHAT_ACTION";
    public static final String REQUEST_LEAVE_CHAT = "REQUEST_LEAVE_CHAT_ACTION";
    public static final String REQUEST_TYPING = "TYPING";
    public static final String REQUEST_DELETE_FRIEND = "DELETE_FRIEND";
    public static final String REQUEST_UNDELETE_FRIEND = "UNDELETE_FRIEND";
    public static final String REQUEST_MUTE_CONVERSATION = "MUTE_CONVERSATION";
    public static final String REQUEST_KICK_USER = "KICK_USER";
    public static final String REQUEST_INIT_GROUP = "INIT_GROUP";
    public static final String REQUEST_DELETE_MESSAGES = "DELETE_MESSAGES";
    public static final String REQUEST_LOGOUT = "LOGOUT";
    public static final String REQUEST_GET_STATE = "GET_STATE_ACTION";
    public static final String REQUEST_VERIFY_EMAIL = "VERIFY_EMAIL";
    public static final String REQUEST_VERIFY_EMAIL_PIN = "VERIFY_EMAIL_PIN";
    public static final String REQUEST_VEON_OUT = "VEON_OUT";
    public static final String REQUEST_SMS_OUT = "SMS_OUT";
    public static final String REQUEST_GET_SMS_LIMIT = "GET_SMS_LIMIT";

    /**
     * Extra key for the caller's ResultReceiver. getResultReceiver substitutes
     * EmptyResultReceiver.INSTANCE when it is absent, so handlers can call send unconditionally.
     */
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    /**
     * Milliseconds the partial wake lock is held after a push wake-up. WAKE_TIME_CALL is the
     * longer hold used for incoming calls.
     */
    private static final int WAKE_TIME_DEFAULT = 60000;

    public static final String EXTRA_ACCEPT_INVITE = "ACCEPT_INVITE";
    public static final String EXTRA_NOTIFIED = "NOTIFIED";

    /**
     * Profile extras read by updateUserInfo. Only keys present in the bundle go into the SetUser
     * event and onto the main UserItem, so an absent key leaves that field unchanged on both
     * sides.
     */
    public static final String EXTRA_USER_FIRST_NAME = "USER_FIRST_NAME";
    public static final String EXTRA_USER_LAST_NAME = "USER_LAST_NAME";
    public static final String EXTRA_USER_RELATIONSHIP = "USER_RELATIONSHIP";
    public static final String EXTRA_USER_GENDER = "USER_GENDER";
    public static final String EXTRA_USER_STATUS = "USER_STATUS";
    public static final String EXTRA_USER_BIRTHDAY = "USER_BIRTHDAY";
    public static final String EXTRA_USER_LIVE_IN = "USER_LIVE_IN";
    public static final String EXTRA_USER_LOCATION = "USER_LOCATION";
    public static final String EXTRA_USER_COVER_ID = "USER_COVER_ID";
    public static final String EXTRA_USER_AVATAR_ID = "USER_AVATAR_ID";
    public static final String EXTRA_USER_SHOW_ME = "USER_SHOW_ME";
    public static final String EXTRA_USER_EMAIL = "USER_EMAIL";
    public static final String EXTRA_USER_FB_ID = "USER_FB_ID";
    public static final String EXTRA_USER_USE_FB_AVATAR = "USER_USE_FB_AVATAR";
    public static final String EXTRA_USER_LAST_SEEN = "USER_LAST_SEEN";
    public static final String EXTRA_USER_LOCATION_ON = "USER_LOCATION_ON";

    /**
     * Boolean visibility preferences, also read by updateUserInfo. Their values carry a PREF_
     * prefix that the constant names do not show.
     */
    public static final String EXTRA_USER_BIRTHDAY_PREF = "PREF_BIRTHDAY";
    public static final String EXTRA_OPCO = "OPCO";
    public static final String EXTRA_PIN = "EXTRA_PIN";
    public static final String EXTRA_PREF_GENDER = "PREF_GENDER";
    public static final String EXTRA_PREF_LIVE_IN = "PREF_LIVEIN";
    public static final String EXTRA_PREF_RELATIONSHIP = "PREF_RELATIONSHIP";

    /**
     * Extras shared by many requests. Handler code mostly reads extras by literal strings rather
     * than through these constants, so a changed value must also be changed where it is read.
     */
    public static final String EXTRA_MSISDN = "EXTRA_MSISDN";
    public static final String EXTRA_TAGLINE = "TAGLINE";
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_OPCO_STATUS = "OPCO_STATUS";
    public static final String EXTRA_TOKEN_TO = "TOKEN_TO";
    public static final String EXTRA_TOKEN_FROM = "TOKEN_FROM";

    public static final String USERS = "users";
    /**
     * String array of user seqs, read by the GET_USERS, GET_MSISDNS, UNDELETE_FRIEND and
     * ADD_USERS_TO_CHAT handlers and echoed back in their result bundles.
     */
    public static final String EXTRA_USERS_SEQS = "USERS_SEQS";

    public static final String EXTRA_USER_SEQ = "USER_SEQ";

    /**
     * CONVERSATION_ID is the local conversation row id, a long. Handlers load the row and send its
     * ext conversation id to the server, creating that id first when it is missing.
     */
    public static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    public static final String EXTRA_CONVERSATION_EXT_ID = "CONVERSATION_EXT_ID";
    public static final String EXTRA_CONVERSATION_AVATAR_ID = "AVATAR_ID";
    public static final String EXTRA_NEW_CONVERSATION_NAME = "CONVERSATION_NAME";
    /**
     * CONVERSATION_MUTE_EXP is a minute count that sendMute adds to the current time on success. A
     * mute request without it is rejected, while an unmute request may omit it.
     */
    public static final String EXTRA_CONVERSATION_MUTE = "CONVERSATION_MUTE";
    public static final String EXTRA_CONVERSATION_MUTE_EXP = "CONVERSATION_MUTE_EXP";

    public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_ERROR = "ERROR";

    /**
     * Call signalling extras read by sendCallMessage. The type selects CallManager's failure and
     * completion result codes, and the data is a byte array passed unchanged into CallEvent.
     */
    public static final String EXTRA_CALL_MESSAGE_TYPE = "SEND_CALL_MESSAGE_TYPE";
    public static final String EXTRA_CALL_MESSAGE_DATA = "CALL_MESSAGE_DATA";
    public static final String EXTRA_CALL_ORDER = "CALL_ORDER";

    /**
     * REQUEST_CODE is echoed back by the friend requests so a caller can match a result to its
     * request. TO_DEVICES lists the target devices of a call message.
     */
    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    public static final String EXTRA_TO_DEVICES = "TO_DEVICES";

    public static final String EXTRA_SEARCH_TEXT = "SEARCH_TEXT";
    public static final String EXTRA_USER_AVATAR_BUCKET = "USER_AVATAR_BUCKET";

    /**
     * Keys of the bundle sent after a successful turn enquiry. USER_SEQ and CALL_TYPE echo the
     * request, and the other values come from the server reply.
     */
    public static final String EXTRA_CALL_ID = "CALL_ID";
    public static final String EXTRA_CALL_TYPE = "CALL_TYPE";
    public static final String EXTRA_FILE_NAME = "FILE_NAME";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_BUCKET = "BUCKET";

    /**
     * CRYPTO_A and CRYPTO_B carry the reply's SSTP_A and SSTP_B fields. MSISDN_B is the second
     * number in the msisdn-pair request.
     */
    public static final String EXTRA_MSISDN_B = "MSISDN_B";
    public static final String EXTRA_SSRC_A = "SSRC_A";
    public static final String EXTRA_SSRC_B = "SSRC_B";
    public static final String EXTRA_CRYPTO_A = "CRYPTO_A";
    public static final String EXTRA_CRYPTO_B = "CRYPTO_B";
    public static final String EXTRA_TURN_IP = "TURN_IP";
    /**
     * When set on an UPDATE_USER_INFO request that finds no connection, updateUserInfo also calls
     * forceConnection(false) after scheduling its retry.
     */
    public static final String EXTRA_FORCE_CONNECT = "EXTRA_FORCE_CONNECT";
    private static final String SIGNED_URL = "SIGNED_URL";

    /**
     * Keys of the GET_SMS_LIMIT result bundle. Both hold -1 when the server gives no usable
     * number.
     */
    public static final String EXTRA_SMS_LIMIT = "SMS_LIMIT";
    public static final String EXTRA_SMS_TOTAL = "SMS_TOTAL";

    /**
     * Two-thread scheduler used for the delayed disconnect runnables. Those runnables run on its
     * threads, not on the handler thread, and reach the handler through removeMessages and
     * sendEmptyMessage.
     */
    private ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(2);
    /**
     * Number of server requests sent but not yet answered. Each send increments it just before
     * sending, and its ResponseListener decrements it first thing. A scheduled disconnect proceeds
     * only when it reads zero, or after it has given up waiting.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);
    /**
     * Handle of the most recently scheduled disconnect. CONNECT_ACTION cancels it, and each
     * DISCONNECT_ACTION overwrites it with a new schedule.
     */
    private ScheduledFuture<?> disconnectFuture;
    private ServiceHandler handler;
    /**
     * The current websocket session. connectToServer replaces it when it is null or shut down, and
     * sets it to null when connect() fails to start.
     */
    private WebsocketManager websocketManager;
    /**
     * Counts consecutive disconnect checks that found unfinished requests. When it passes 3 it is
     * reset to 0 and the disconnect is forced.
     */
    private int disconnectCounter;
    /**
     * Read once in onCreate from resources. When false, call paths do not touch CallManager and
     * forceConnection ignores call wake-ups.
     */
    private boolean callAvailable;
    /**
     * Partial wake lock created once by getLock and reused by every forced connection.
     */
    private PowerManager.WakeLock lock;
    private static final int WAKE_TIME_CALL = 90000;

    /**
     * Upper bound on uninitialized users fetched in one GetUsers batch by
     * getUsersDataIfNotSynchronized. It is public so callers can size their own requests the same
     * way.
     */
    public static final int MAX_USER_GET_FOR_REQUEST = 100;
    /**
     * Messages held back for resending after login, each paired with a Long.
     * sendPendingReplyMessages re-posts copies of them, and the forced disconnect clears the list.
     */
    private ArrayList<Pair<Long, Message>> replyMessages = new ArrayList<>();

    @Override
    public void onCreate() {
        // Handler work runs on a dedicated HandlerThread, so database and network calls stay off
        // the main thread. Every request message is processed one at a time, in queue order.
        super.onCreate();
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), 1);
        thread.start();

        Looper looper = thread.getLooper();
        handler = new ServiceHandler(looper);
        ExecutorUtils.setBgHandlerPriority(handler);

        // Read once, so a change to the resource only takes effect when the service is created
        // again.
        callAvailable = getResources().getBoolean(R.bool.call_available);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: clients talk to it through intents and ResultReceivers, never
        // through a binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without an action is ignored, and the service still returns
        // START_NOT_STICKY.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                Timber.i("START COMMAND %s", action);
                // Each action is forwarded to the handler thread as a numbered message (1 = connect, 2 = disconnect)
                switch (action) {
                    case CONNECT_ACTION:
                        // A connect request overrides a pending disconnect. The scheduled runnable
                        // is cancelled, and a DISCONNECT message still waiting in the queue is
                        // removed before the connection state is checked.
                        if (disconnectFuture != null) {
                            disconnectFuture.cancel(true);
                            disconnectFuture = null;
                        }
                        handler.removeMessages(2);
                        // Nothing is queued when the current manager already reports a connection.
                        // Otherwise connectToServer decides whether to reuse or replace the
                        // session.
                        if (!(websocketManager != null && websocketManager.isConnected())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Timber.i("ALREADY CONNECTED");
                        }
                        break;

                    case DISCONNECT_ACTION:
                        disconnect(intent);
                        break;

                    case UPDATE_USER_INFO_ACTION:
                        sendMessage(5, intent);
                        break;

                    case UPDATE_DEVICE_INFO_ACTION:
                        sendMessage(6, intent);
                        break;

                    case REQUEST_GET_ALL_USERS_INFO_ACTION:
                        sendMessage(7, intent);
                        break;

                    case REQUEST_GET_USERS:
                        sendMessage(8, intent);
                        break;

                    case REQUEST_GET_MSISDNS:
                        sendMessage(49, intent);
                        break;

                    case REQUEST_SEARCH_BY_EMAIL:
                        sendMessage(9, intent);
                        break;

                    case REQUEST_SEARCH_BY_NAME:
                        sendMessage(10, intent);
                        break;

                    case REQUEST_SEND_CONTACTS:
                        sendMessage(12, intent);
                        break;

                    case REQUEST_UPDATE_READ_MESSAGES_STATUS:
                        sendMessage(13, intent);
                        break;

                    case REQUEST_UPDATE_DELIVERED_MESSAGES_STATUS:
                        sendMessage(14, intent);
                        break;

                    case REQUEST_SEND_CALL_MESSAGE:
                        sendMessage(15, intent);
                        break;

                    case REQUEST_INVITE_USER:
                        sendMessage(17, intent);
                        break;

                    case REQUEST_CALL_ENQUERY_TURN:
                        sendMessage(16, intent);
                        break;

                    case REQUEST_ACCEPT_INVITE_USER:
                        sendMessage(18, intent);
                        break;

                    case REQUEST_ADD_USERS_TO_CHAT:
                        sendMessage(20, intent);
                        break;

                    case REQUEST_LEAVE_CHAT:
                        sendMessage(21, intent);
                        break;

                    case PUSH_NOTIFICATION:
                        sendMessage(48, intent);
                        break;

                    case INCOMING_CALL_FROM_NOTIFICATION:
                        sendMessage(22, intent);
                        break;

                    case REQUEST_TYPING:
                        sendMessage(23, intent);
                        break;

                    case REQUEST_UPDATE_CHAT:
                        sendMessage(19, intent);
                        break;

                    case REQUEST_DELETE_FRIEND:
                        sendMessage(24, intent);
                        break;

                    case REQUEST_UNDELETE_FRIEND:
                        sendMessage(25, intent);
                        break;

                    case REQUEST_MUTE_CONVERSATION:
                        sendMessage(26, intent);
                        break;

                    case REQUEST_KICK_USER:
                        sendMessage(27, intent);
                        break;

                    case REQUEST_INIT_GROUP:
                        sendMessage(35, intent);
                        break;

                    case REQUEST_DELETE_MESSAGES:
                        sendMessage(36, intent);
                        break;

                    case REQUEST_SIGN_S3_URL:
                        sendMessage(39, intent);
                        break;

                    case REQUEST_LOGOUT:
                        sendMessage(40, intent);
                        break;

                    case REQUEST_CANCEL_ACCOUNT:
                        sendMessage(43, intent);
                        break;

                    case REQUEST_CANCEL_INVITE:
                        sendMessage(44, intent);
                        break;

                    case REQUEST_CHANGE_MSISDN_ACTION:
                        sendMessage(41, intent);
                        break;

                    case REQUEST_CHECK_PIN_ACTION:
                        sendMessage(42, intent);
                        break;

                    case REQUEST_GET_STATE:
                        sendMessage(47, intent);
                        break;

                    case SEND_MESSAGES_ACTION:
                        // Built by hand rather than through sendMessage. arg1 starts the retry
                        // count at 0, and obj carries the message row id that sendMessageToServer
                        // requires to be a Long; a missing extra gives -1.
                        long id = intent.getLongExtra(EXTRA_MESSAGE_ID, -1);
                        Message message = handler.obtainMessage(3);
                        message.arg1 = 0;
                        message.obj = id;
                        message.setData(intent.getExtras());
                        message.sendToTarget();
                        break;

                    case REQUEST_VERIFY_EMAIL:
                        sendMessage(50, intent);
                        break;
                    case REQUEST_VERIFY_EMAIL_PIN:
                        sendMessage(51, intent);
                        break;
                    case REQUEST_VEON_OUT:
                        sendMessage(52, intent);
                        break;
                    case REQUEST_SMS_OUT:
                        sendMessage(53, intent);
                        break;
                    case REQUEST_GET_SMS_LIMIT:
                        sendMessage(54, intent);
                        break;
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted until the next
        // explicit startService, so no null-intent restart has to be handled.
        return Service.START_NOT_STICKY;
    }

    /**
     * Copies the intent extras into the message's data bundle. arg1 stays 0, which
     * sendRetryMessage reads as no retries made yet.
     */
    private void sendMessage(int what, Intent intent) {
        Message msg = handler.obtainMessage(what);
        msg.setData(intent.getExtras());
        msg.sendToTarget();
    }

    /**
     * Schedules the disconnect decision for timeout seconds later rather than acting now, so a
     * CONNECT_ACTION arriving in between can still cancel it.
     */
    private void disconnect(Intent intent) {
        int timeout = intent.getIntExtra(EXTRA_TIMEOUT, -1);

        // -1 is the missing-extra default and becomes DEFAULT_DISCONNECT_TIMEOUT, so a plain
        // DISCONNECT_ACTION waits 10 seconds.
        if (timeout == -1) {
            timeout = DEFAULT_DISCONNECT_TIMEOUT;
        }

        Timber.i("disconnect, timeout: %d", timeout);

        disconnectFuture = scheduleExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                final Context appContext = getApplicationContext();
                final ServiceHelper serviceHelper = ((BaseApplication)appContext).getServiceHelper();

                // While the app is in the foreground the connection stays. This run ends without
                // rescheduling, so another DISCONNECT_ACTION is needed to try again.
                if (serviceHelper.isInForeground()) {
                    Timber.i("Disconnect canceled: app is in foreground");
                    return;
                }

                // stopReconnect is called before the checks below, including when those checks end
                // up postponing the disconnect.
                if (websocketManager != null) {
                    websocketManager.stopReconnect();
                }

                // state 7: a call is in progress
                if (callAvailable && CallManager.getInstance(appContext).getState() == CallState.TALK) {
                    // While a call is in the TALK state, the check repeats every 5 seconds through
                    // delayedDisconnect. disconnectCounter is not touched, so a long call never
                    // forces the disconnect.
                    Timber.i("CALL WHILE IN BACKGROUND");
                    delayedDisconnect(5);
                    return;
                }

                Timber.i("NOT FINISHED TASKS: %d", taskCounter.get());

                // With no unanswered requests, any queued CONNECT is dropped and DISCONNECT is
                // queued. The handler then closes the socket and calls stopSelf.
                if (taskCounter.get() <= 0) {
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // With default timeouts and requests that never answer, the checks at about
                    // 10, 15 and 20 seconds raise the counter to 1, 2 and 3 and reschedule. The
                    // check at about 25 seconds reaches 4, resets both counters, clears
                    // replyMessages and forces the disconnect.
                    disconnectCounter ++;
                    if (disconnectCounter > 3) {
                        disconnectCounter = 0;
                        taskCounter.set(0);
                        replyMessages.clear();

                        if (handler != null) {
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(2);
                        } else if (websocketManager != null){
                            websocketManager.disconnect();
                        }
                    } else {
                        delayedDisconnect(5);
                    }
                }
            }
        }, timeout, TimeUnit.SECONDS);
    }

    /**
     * Goes through startService rather than scheduling directly, so the new attempt takes the
     * normal DISCONNECT_ACTION path. disconnectFuture is replaced, and a later CONNECT_ACTION can
     * still cancel it.
     */
    private void delayedDisconnect(int timeout) {
        Intent intent = new Intent(getApplicationContext(), NetworkService.class)
                .putExtra(EXTRA_TIMEOUT, timeout)
                .setAction(NetworkService.DISCONNECT_ACTION);
        startService(intent);
    }

    /**
     * Creates the partial wake lock on first use and returns the same instance afterwards. The
     * method is synchronized so concurrent callers cannot create two locks.
     */
    private synchronized PowerManager.WakeLock getLock(Context context) {
        if(lock == null)
        {
            PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.solrevik.button.lock");
        }

        return lock;
    }

    /**
     * Runs every numbered request on the HandlerThread's looper. Its methods share the outer
     * taskCounter, websocketManager and replyMessages, and cache the main user and device id
     * between messages.
     */
    public class ServiceHandler extends Handler {

        /**
         * Base delay for sendRetryMessage. The n-th retry waits n times this, so three retries
         * wait 3, 6 and 9 seconds, 18 seconds in all.
         */
        private static final long RETRY_DELAY_MILLIS = 3 * 1000;
        /**
         * MAX_RETRYS limits sendRetryMessage. MAX_RETRYS_CALL limits the call paths, which
         * reschedule themselves every second.
         */
        private static final int MAX_RETRYS = 3;
        private static final int MAX_RETRYS_CALL = 10;

        /**
         * Initialised when the handler is constructed. onCreate does that after super.onCreate, so
         * the application context is already available.
         */
        private final Context appContext = getApplicationContext();
        /**
         * Shared preferences used as a small store: DEV_ID, ONBOARDING_PHONE_NUMBER, read-receipt
         * and pull-mode flags, and the SMS limits are all read or written through this instance.
         */
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        /**
         * Cached DEV_ID preference, read on the first call message. It stays null until
         * updateDeviceInfo has stored a device id.
         */
        private String deviceId;
        /**
         * Lazily loaded main user shared by several handlers. requestLeaveChat and connectToServer
         * load their own copy instead.
         */
        private UserItem mainUser;

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    connectToServer();
                    break;

                case 2:
                    disconnectFromServer();
                    break;

                case 3:
                    sendMessageToServer(msg);
                    break;

                case 5:
                    updateUserInfo(msg);
                    break;

                case 6:
                    updateDeviceInfo(msg);
                    break;

                case 7:
                    getUsersDataIfNotSynchronized();
                    break;

                case 8:
                    getUsers(msg);
                    break;

                case 9:
                    searchByEmail(msg);
                    break;

                case 10:
                    searchByName(msg);
                    break;

                case 12:
                    sendContacts();
                    break;

                case 13:
                    updateReadStatus(msg);
                    break;

                case 14:
                    updateDeliveredStatus(msg);
                    break;

                case 15:
                    sendCallMessage(msg);
                    break;

                case 16:
                    requestCallEnqueryTurn(msg);
                    break;

                case 17:
                    requestInviteUser(msg);
                    break;

                case 18:
                    requestAcceptInviteUser(msg);
                    break;

                case 19:
                    requestUpdateChat(msg);
                    break;

                case 20:
                    requestAddUsersToChat(msg);
                    break;

                case 21:
                    requestLeaveChat(msg);
                    break;

                case 22:
                    forceConnection(true);
                    break;
                case 23:
                    typing(msg);
                    break;

                case 24:
                    requestDeleteFriend(msg);
                    break;
                case 25:
                    requestUndeleteFriend(msg);
                    break;
                case 26:
                    requestMuteConversation(msg);
                    break;
                case 27:
                    requestKickUser(msg);
                    break;

                case 35:
                    requestInitGroup(msg);
                    break;
                case 36:
                    requestDeleteMessages(msg);
                    break;
                case 37:
                    requestDeleteChats(msg);
                    break;

                case 48:
                    forceConnection(false);
                    break;

                case 49:
                    getMsisdns(msg);
                    break;

                case 39:
                    requestSignS3Url(msg);
                    break;

                case 40:
                    requestLogout(msg);
                    break;

                case 41:
                    requestChangeMsisdn(msg);
                    break;

                case 42:
                    requestCheckPin(msg);
                    break;

                case 43:
                    requestCancelAccount(msg);
                    break;

                case 44:
                    requestCancelInvite(msg);
                    break;

                case 50:
                    requestVerifyEmail(msg);
                    break;

                case 51:
                    requestVerifyEmailPin(msg);
                    break;

                case 52:
                    requestVeonOut(msg);
                    break;

                case 53:
                    requestSmsOut(msg);
                    break;

                case 54:
                    requestGetSmsLimit(msg);
                    break;

                default:
                    Timber.e("Unknown message: %d", msg.what);
            }
        }

        /**
         * Re-posts a copy of msg with arg1 raised by one and returns true while fewer than
         * MAX_RETRYS retries were made; at the limit it returns false so the caller can report
         * failure. The copy keeps the same data bundle, so edits made to it earlier carry over.
         * Example: arg1 0 gives a retry with arg1 1 after 3 seconds, and arg1 3 returns false.
         */
        private boolean sendRetryMessage(Message msg) {
            boolean isRetry = false;
            if (msg.arg1 < MAX_RETRYS) {
                Message nextMsg = obtain();
                nextMsg.what = msg.what;
                nextMsg.arg1 = msg.arg1 + 1;
                nextMsg.obj = msg.obj;
                nextMsg.setData(msg.peekData());
                handler.sendMessageDelayed(nextMsg, nextMsg.arg1 * RETRY_DELAY_MILLIS);
                isRetry = true;
            }
            return isRetry;
        }

        /**
         * Variant that looks at the reply. A null reply, meaning no answer, or an error that
         * Utils.isTemporaryError accepts is retried within the limit. Any other server error
         * returns false at once.
         */
        private boolean sendRetryMessage(Message msg, Reply reply) {
            boolean isRetry = false;
            if (reply == null || Utils.isTemporaryError(reply.getErrorCode())) {
                isRetry = sendRetryMessage(msg);
            }
            return isRetry;
        }

        /**
         * Request logout with closing the network.
         */
        private void requestLogout(Message msg) {
            // The receiver is resolved up front so that every branch below can report a result.
            final Bundle data = msg.getData();
            final ResultReceiver resultReceiver = getResultReceiver(data);

            // Without a network the logout is reported as failed. A network that is up while the
            // websocket is not connected counts as logged out, because there is no session to
            // close.
            if (!ConnectionState.isConnected()) {
                Timber.d("requestLogout: not connected");
                resultReceiver.send(ResultReceiverErrorCodes.LOGOUT_ERROR, null);
            } else {
                if (!checkConnection()) {
                    Timber.d("requestLogout: disconnected already");
                    resultReceiver.send(ResultReceiverErrorCodes.LOGOUT_OK, null);
                } else {
                    // Any answer, including a null one after a timeout or a disconnect, is
                    // reported as LOGOUT_OK.
                    ButtonEvent event = new Logout.Builder().build(websocketManager.getRequestId());
                    taskCounter.incrementAndGet();
                    websocketManager.send(event, new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            resultReceiver.send(ResultReceiverErrorCodes.LOGOUT_OK, null);
                        }
                    });
                }
            }
        }

        /**
         * Request to delete an account.
         */
        private void requestCancelAccount(Message msg) {
            // The data bundle is final because the reply callback passes it on to the LOGOUT
            // message.
            final Bundle data = msg.getData();
            final ResultReceiver resultReceiver = getResultReceiver(data);

            // No retry: a missing connection fails the request immediately.
            if (!checkConnection()) {
                resultReceiver.send(ResultReceiverErrorCodes.CANCEL_ACCOUNT_ERROR, null);
            } else {
                ButtonEvent event = new CancelAccount.Builder().build(websocketManager.getRequestId());
                taskCounter.incrementAndGet();
                websocketManager.send(event, new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent response) {
                        taskCounter.decrementAndGet();

                        // On a reply, the same bundle is queued as a LOGOUT message. The caller's
                        // receiver therefore gets CANCEL_ACCOUNT_OK now and a LOGOUT result code
                        // once the handler reaches that message.
                        if (response != null && response.getType() == EventTypes.REPLY) {
                            Message logoutMessage = handler.obtainMessage(40);
                            logoutMessage.setData(data); // for the resultReceiver
                            logoutMessage.sendToTarget();

                            resultReceiver.send(ResultReceiverErrorCodes.CANCEL_ACCOUNT_OK, null);
                        } else {
                            resultReceiver.send(ResultReceiverErrorCodes.CANCEL_ACCOUNT_ERROR, null);
                        }
                    }
                });
            }
        }

        /**
         * Asks the server to sign an upload for FILE_NAME in BUCKET. Without a connection the
         * request is re-queued through sendRetryMessage.
         */
        private void requestSignS3Url(Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                Bundle data = msg.getData();
                final ResultReceiver resultReceiver = getResultReceiver(data);
                String fileName = data.getString("FILE_NAME");
                String bucket = data.getString("BUCKET");
                SignS3Url.Builder builder = new SignS3Url.Builder();
                builder.withFileName(fileName);
                builder.withBucket(bucket);
                SignS3Url event = builder.build(websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                websocketManager.send(event, new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent response) {
                        taskCounter.decrementAndGet();
                        Timber.i("Response: %s", response);
                        // Success needs a result reply whose body has a textual signed_url. Every
                        // other shape, including a null answer, yields SIGN_S3_URL_ERROR.
                        if (response != null && response.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) response;
                            if (reply.isResult()) {
                                JsonNode result = reply.getResponse();
                                if (result == null) {
                                    resultReceiver.send(ResultReceiverErrorCodes.SIGN_S3_URL_ERROR, null);
                                    return;
                                }
                                JsonNode signedUrl = result.path("signed_url");
                                if (!signedUrl.isTextual()) {
                                    resultReceiver.send(ResultReceiverErrorCodes.SIGN_S3_URL_ERROR, null);
                                    return;
                                }

                                // The result key is the literal SIGNED_URL, the same value as the
                                // private constant.
                                Bundle data = new Bundle();
                                data.putString("SIGNED_URL", signedUrl.textValue());

                                resultReceiver.send(ResultReceiverErrorCodes.SIGN_S3_URL_CORRECT, data);
                            } else {
                                resultReceiver.send(ResultReceiverErrorCodes.SIGN_S3_URL_ERROR, null);
                            }
                        } else {
                            // no response or disconnected
                            resultReceiver.send(ResultReceiverErrorCodes.SIGN_S3_URL_ERROR, null);
                        }
                    }
                });
            }
        }

        /**
         * The data bundle is checked because every branch below reads the receiver and extras from
         * it.
         */
        private void requestCallEnqueryTurn(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                // CallManager maps request type 32 to the failure code used here.
                // processCallEnqueryTurnResponse asks it for the matching completion code, so the
                // receiver gets call-specific codes rather than ResultReceiverErrorCodes
                // constants.
                final int errorType = CallManager.getInstance(appContext).getErrorType(32);
                if (!checkConnection()) {
                    // Retries every second, with arg1 counting attempts. Starting from 0, the
                    // message that arrives with arg1 10 gives up, about ten seconds after the
                    // first try. VOE_ERROR 0 marks this no-connection failure, and reply failures
                    // use 1.
                    if (msg.arg1 == MAX_RETRYS_CALL) {
                        // give up
                        Bundle result = new Bundle();
                        result.putInt("VOE_ERROR", 0);
                        resultReceiver.send(errorType, result);
                    } else {
                        // retry in a while
                        Message newMsg = obtain();
                        newMsg.what = 16;
                        newMsg.setData(data);
                        newMsg.arg1 = msg.arg1+1;
                        handler.sendMessageDelayed(newMsg, 1000);
                    }
                } else {
                    Timber.i("CALL ENQUERY TURN 1");
                    // Both values are echoed into the success bundle so the caller can match the
                    // turn data to the call it started.
                    final String to = data.getString("USER_SEQ");
                    final String callType = data.getString("CALL_TYPE");
                    if (mainUser == null ) {
                        mainUser = UserItemRepository.getMainUserItem(appContext);
                    }

                    CallEnqueryTurnEvent.Builder builder = new CallEnqueryTurnEvent.Builder();
                    builder.withTo(to);
                    Timber.i(builder.toString());
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener sendCallMessageListener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                processCallEnqueryTurnResponse((Reply) response, resultReceiver, errorType, to, callType);
                            }
                        }
                    };
                    // Only reply events reach processCallEnqueryTurnResponse. Other outcomes send
                    // nothing to the receiver.
                    websocketManager.send(builder.build(websocketManager.getRequestId()), sendCallMessageListener);
                }
            }
        }

        /**
         * Checks eight text fields and the to_devices array. A missing or non-text field clears
         * parsed without stopping, so a single check at the end decides between success and
         * VOE_ERROR 1.
         */
        private void processCallEnqueryTurnResponse(Reply reply, ResultReceiver resultReceiver, int errorType, String to, String callType) {
            Timber.i("CALL ENQUERY TURN 2");
            Bundle result =  new Bundle();
            if (reply.isResult()) {
                JsonNode data = reply.getResponse();
                if (data == null) {
                    result.putInt("VOE_ERROR", 1);
                    resultReceiver.send(errorType, result);
                    return;
                }
                boolean parsed = true;
                JsonNode turn = data.path("turn_IP");
                if (!turn.isTextual()) {
                    parsed = false;
                }
                JsonNode tokenTo = data.path("server_token_to");
                if (!tokenTo.isTextual()) {
                    parsed = false;
                }
                JsonNode tokenFrom = data.path("server_token_from");
                if (!tokenFrom.isTextual()) {
                    parsed = false;
                }
                JsonNode callId = data.path("call_id");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                JsonNode SSRC_A = data.path("SSRC_A");
                if (!SSRC_A.isTextual()) {
                    parsed = false;
                }
                JsonNode SSRC_B = data.path("SSRC_B");
                if (!SSRC_B.isTextual()) {
                    parsed = false;
                }
                JsonNode SSTP_A = data.path("SSTP_A");
                if (!SSTP_A.isTextual()) {
                    parsed = false;
                }
                JsonNode SSTP_B = data.path("SSTP_B");
                if (!SSTP_B.isTextual()) {
                    parsed = false;
                }
                // Non-text entries in to_devices are skipped, and an empty array still counts as
                // parsed; only a missing or non-array value fails. Example: ["a", 5, "b"] yields
                // NOTIFIED {"a", "b"}.
                ArrayList<String> list = null;
                JsonNode toDevices = data.path("to_devices");
                if (toDevices.isArray()) {
                    ArrayNode toDevicesArray = (ArrayNode)toDevices;
                    int size = toDevicesArray.size();
                    list = new ArrayList<String>();
                    for (int i = 0; i < size ; i++) {
                        JsonNode device = toDevicesArray.get(i);
                        if (device.isTextual()) {
                            list.add(device.asText());
                        }
                    }
                }
                String[] notified = null;
                if (list != null) {
                    notified = new String[list.size()];
                    list.toArray(notified);
                } else {
                    parsed = false;
                }
                if (parsed) {
                    result.putString("USER_SEQ", to);
                    result.putString("CALL_TYPE", callType);
                    result.putString("TURN_IP", turn.asText());
                    result.putString("TOKEN_TO", tokenTo.asText());
                    result.putString("TOKEN_FROM", tokenFrom.asText());
                    result.putString("CALL_ID", callId.asText());
                    result.putString("SSRC_A", SSRC_A.asText());
                    result.putString("SSRC_B", SSRC_B.asText());
                    result.putString("CRYPTO_A", SSTP_A.asText());
                    result.putString("CRYPTO_B", SSTP_B.asText());
                    // Success is reported with CallManager's completion code for type 32, together
                    // with every parsed value and the list of notified devices.
                    int asKind = CallManager.getInstance(appContext).getCompleteType(32);
                    result.putStringArray("NOTIFIED", notified);
                    resultReceiver.send(asKind, result);
                    return;
                }
            }

            // Reached for non-result replies and for any field that failed to parse. Both report
            // VOE_ERROR 1 with the failure code.
            Timber.d("CALL ENQUERY error");
            result.putInt("VOE_ERROR", 1);
            resultReceiver.send(errorType, result);
        }

        private void requestDeleteFriend(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            final ResultReceiver resultReceiver = getResultReceiver(data);

            String userSeq = data.getString("USER_SEQ");
            String requestCode = data.getString("REQUEST_CODE");
            // An empty seq fails at once, with only REQUEST_CODE in the bundle. Every later
            // outcome carries both USER_SEQ and REQUEST_CODE.
            if (TextUtils.isEmpty(userSeq)) {
                Bundle result = new Bundle();
                result.putString("REQUEST_CODE", requestCode);
                resultReceiver.send(ResultReceiverErrorCodes.USER_UNFRIEND_FINISHED_ERROR, result);
                return;
            }

            // pass the user seq and request code back to the caller
            final Bundle result = new Bundle();
            result.putString("USER_SEQ", userSeq);
            result.putString("REQUEST_CODE", requestCode);

            // When retries run out, the failure bundle still carries the seq and request code, so
            // the caller can match it.
            if (!checkConnection()) {
                if (!sendRetryMessage(msg)) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_UNFRIEND_FINISHED_ERROR, result);
                }
                return;
            }

            // Only users already stored locally can be unfriended. An unknown seq fails before the
            // server is contacted.
            final UserItem userItem = UserItemRepository.getUserItemForSeq(appContext,userSeq);
            if (userItem == null) {
                resultReceiver.send(ResultReceiverErrorCodes.USER_UNFRIEND_FINISHED_ERROR, result);
                return;
            }

            DeleteFriend.Builder builder = new DeleteFriend.Builder();
            builder.withToSeq(userSeq);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == EventTypes.REPLY) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            // User state 3 is written locally only after the server confirms. The
                            // combined contact entry is then refreshed from the updated user.
                            userItem.setUserState(3);
                            UserItemRepository.update(appContext, userItem);
                            CombinedContactRepository.updateStateForUserItem(appContext,userItem);
                            resultReceiver.send(ResultReceiverErrorCodes.USER_UNFRIEND_FINISHED_CORRECT, result);
                        } else {
                            resultReceiver.send(ResultReceiverErrorCodes.USER_UNFRIEND_FINISHED_ERROR, result);
                        }
                    }
                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), userSetListener);
        }

        /**
         * Plain Message.obtain without a target. Callers send it through handler.sendMessage or
         * sendMessageDelayed, which set the target.
         */
        private Message obtain() {
            return Message.obtain();
        }

        private void requestCheckPin(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;

            final ResultReceiver resultReceiver = getResultReceiver(data);

            // Checked before the pin is read, so a retry carries the untouched bundle.
            if (!checkConnection()) {
                if (!sendRetryMessage(msg)) {
                    resultReceiver.send(ResultReceiverErrorCodes.REQUEST_PIN_ERROR, null);
                }
                return;
            }

            // The msisdn is not sent with the pin. It is kept so it can be stored as the
            // onboarding number once the server reports the pin as verified.
            final String pin = data.getString("EXTRA_PIN");
            final String msisdn = data.getString("EXTRA_MSISDN");
            ChangeMsisdnCheckPin.Builder builder = new ChangeMsisdnCheckPin.Builder();
            builder.withPin(pin);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener accCheckMsisdnListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == EventTypes.REPLY) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            JsonNode result = reply.getResponse();
                            if (result == null) {
                                resultReceiver.send(ResultReceiverErrorCodes.REQUEST_PIN_ERROR, null);
                            } else {
                                JsonNode stateNode = result.path("state");
                                if (stateNode.isTextual()) {
                                    String text = stateNode.asText();
                                    // verified stores the number and the operator, failed means a
                                    // wrong pin, and any other text state is a generic
                                    // CHECK_PIN_ERROR.
                                    if ("verified".equals(text)) {
                                        JsonNode opcoNode = result.path("opco");
                                        String opco;
                                        if (opcoNode.isTextual()) {
                                            opco = opcoNode.asText();
                                        } else {
                                            opco = null;
                                        }

                                        // Stored under ONBOARDING_PHONE_NUMBER, the sender number
                                        // that requestSmsOut later reads.
                                        preferences.edit().putString("ONBOARDING_PHONE_NUMBER", msisdn).apply();

                                        // A missing or non-text opco passes null with the flag set
                                        // to true, because TextUtils.isEmpty(null) is true.
                                        OpcoHelper.updateOpco(appContext, opco, TextUtils.isEmpty(opco));

                                        resultReceiver.send(ResultReceiverErrorCodes.CHECK_PIN_OK, null);
                                    } else if ("failed".equals(text)) {
                                        resultReceiver.send(ResultReceiverErrorCodes.CHECK_PIN_WRONG, null);
                                    } else {
                                        resultReceiver.send(ResultReceiverErrorCodes.CHECK_PIN_ERROR, null);
                                    }
                                }
                            }

                        } else {
                            Bundle error = new Bundle();
                            error.putString("ERROR", reply.getError());
                            resultReceiver.send(ResultReceiverErrorCodes.CHECK_PIN_ERROR, error);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        resultReceiver.send(ResultReceiverErrorCodes.CHECK_PIN_ERROR, null);
                    }
                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), accCheckMsisdnListener);
        }

        private void requestChangeMsisdn(Message msg) {
            final Bundle data = msg.getData();
            if (data == null) return;

            // Unlike most handlers, this one has no EmptyResultReceiver fallback. Without a
            // receiver the request is dropped after logging.
            final ResultReceiver resultReceiver = data.getParcelable("RESULT_RECEIVER");
            if (resultReceiver == null) {
                Timber.e("requestChangeMsisdn: no resultReceiver");
                return;
            }

            final String msisdn = data.getString("EXTRA_MSISDN");
            if (TextUtils.isEmpty(msisdn)) {
                resultReceiver.send(ResultReceiverErrorCodes.CHECK_MSISDN_ERROR, null);
                return;
            }

            if (!checkConnection()) {
                // Retries every 2 seconds with its own counter. arg1 0 and 1 re-queue, and the
                // message with arg1 2 reports CHECK_MSISDN_ERROR, so there are at most two
                // retries.
                if (msg.arg1 == 2) {
                    resultReceiver.send(ResultReceiverErrorCodes.CHECK_MSISDN_ERROR, null);
                } else {
                    // retry in a while
                    Message newMsg = obtain();
                    newMsg.what = 41;
                    newMsg.setData(data);
                    newMsg.arg1 = msg.arg1+1;
                    handler.sendMessageDelayed(newMsg, 2000l);
                }
                return;
            }

            final ChangeMsisdn.Builder builder = new ChangeMsisdn.Builder();
            builder.withMsisdn(msisdn);
            // The device language goes along with the number, taken from the default Locale's
            // language code.
            builder.withLang(Locale.getDefault().getLanguage());

            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener checkMsisdnListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == EventTypes.REPLY) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            // Every outcome echoes EXTRA_MSISDN so the caller can tell which
                            // number the result refers to. Server errors also carry the error
                            // text.
                            Bundle data = new Bundle();
                            data.putString("EXTRA_MSISDN", msisdn);
                            resultReceiver.send(ResultReceiverErrorCodes.CHECK_MSISDN_OK, data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("EXTRA_MSISDN", msisdn);
                            data.putString("ERROR", reply.getError());
                            resultReceiver.send(ResultReceiverErrorCodes.CHECK_MSISDN_ERROR, data);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        Bundle result = new Bundle();
                        result.putString("EXTRA_MSISDN", msisdn);
                        resultReceiver.send(ResultReceiverErrorCodes.CHECK_MSISDN_ERROR, result);
                    }

                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), checkMsisdnListener);
        }

        /**
         * Request an email verification.
         */
        private void requestVerifyEmail(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            final ResultReceiver resultReceiver = getResultReceiver(data);

            if (!checkConnection()) {
                if (!sendRetryMessage(msg)) {
                    // Running out of retries is reported as CONNECTION_ERROR rather than
                    // VERIFY_EMAIL_ERROR, so callers can tell a missing connection from a server
                    // refusal.
                    resultReceiver.send(ResultReceiverErrorCodes.CONNECTION_ERROR, null);
                }
                return;
            }

            VerifyEmail.Builder builder = new VerifyEmail.Builder();
            taskCounter.incrementAndGet();
            Timber.d("requestVerifyEmail");
            WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    Timber.d("requestVerifyEmail: %s", response);
                    if (response != null && response.getType() == EventTypes.REPLY) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_OK, null);
                        } else {
                            Bundle err = new Bundle();
                            err.putString("ERROR", reply.getError());
                            resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_ERROR, err);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_ERROR, null);
                    }

                }
            };
            // buildEmpty creates an event with no fields from the caller; no address is passed
            // along.
            websocketManager.send(builder.buildEmpty(websocketManager.getRequestId()), responseListener);
        }

        private void requestVerifyEmailPin(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                if (checkConnection()) {
                    String pin = data.getString("EXTRA_PIN");
                    VerifyEmailPin.Builder builder = new VerifyEmailPin.Builder();
                    builder.withPin(pin);
                    taskCounter.incrementAndGet();
                    websocketManager.send(
                            builder.build(websocketManager.getRequestId()),
                            new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    // resultData stays null except for server errors, which carry
                                    // the error text under ERROR.
                                    Bundle resultData = null;
                                    if (response != null) {
                                        if (response.getType() == EventTypes.REPLY) {
                                            Reply reply = (Reply) response;
                                            if (reply.isResult()) {
                                                JsonNode answer = reply.getResponse();
                                                if (answer == null) {
                                                    resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, resultData);
                                                } else {
                                                    JsonNode authCode = answer.path("state");
                                                    if (authCode.isTextual()) {
                                                        String resultCode = authCode.asText();
                                                        // Any text state other than verified counts as a
                                                        // wrong pin. A non-text state or a reply without a
                                                        // body is VERIFY_EMAIL_PIN_ERROR.
                                                        resultReceiver.send("verified".equals(resultCode)
                                                                ? ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_OK
                                                                : ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_WRONG, resultData);
                                                    } else {
                                                        resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, resultData);
                                                    }
                                                }
                                            } else {
                                                resultData = new Bundle();
                                                resultData.putString("ERROR", reply.getError());
                                                resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, resultData);
                                            }
                                        } else {
                                            resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, resultData);
                                        }
                                    } else {
                                        resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, resultData);
                                    }
                                }
                            }
                    );
                } else {
                    // Without a connection the request is retried through sendRetryMessage and
                    // fails only after the last attempt.
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR, null);
                    }
                }
            }
        }

        private void requestUndeleteFriend(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                final String[] seqs = data.getStringArray("USERS_SEQS");
                final String requestCode = data.getString("REQUEST_CODE");
                // Several users can be restored at once. A null or empty array fails before any
                // connection check, echoing only REQUEST_CODE.
                if (seqs == null || seqs.length < 1) {
                    Bundle reply = new Bundle();
                    reply.putString("REQUEST_CODE", requestCode);
                    resultReceiver.send(ResultReceiverErrorCodes.USER_FRIEND_FINISHED_ERROR, reply);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    bundle.putString("REQUEST_CODE", requestCode);
                    if (checkConnection()) {
                        UndeleteFriend.Builder builder = new UndeleteFriend.Builder();
                        builder.withToSeqs(seqs);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null) {
                                    if (response.getType() == EventTypes.REPLY) {
                                        Reply reply = (Reply) response;
                                        if (reply.isResult()) {

                                            // For each confirmed seq that exists locally, the user
                                            // becomes state 1 with invite state 0, and any news
                                            // entry about them is removed before the row is saved.
                                            for (String seq : seqs) {
                                                // Update user item.
                                                final UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                                                if (userItem != null) {
                                                    userItem.setUserState(1);
                                                    userItem.setInviteState(0);
                                                    NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                                                    UserItemRepository.update(appContext, userItem);
                                                }

                                                CombinedContactRepository.updateStateForUserItem(appContext, userItem);
                                            }

                                            // Queues a GET_USERS message for the same seqs so
                                            // their profiles are refreshed. It runs after this
                                            // callback, without a result receiver.
                                            getUsers(seqs);

                                            // Post event.
                                            EventBus.getDefault().post(new BENewFriendAdded(Arrays.asList(seqs)));

                                            // The result bundle repeats the restored seqs and the
                                            // request code.
                                            resultReceiver.send(ResultReceiverErrorCodes.USER_FRIEND_FINISHED_CORRECT, bundle);
                                        } else {
                                            resultReceiver.send(ResultReceiverErrorCodes.USER_FRIEND_FINISHED_ERROR, bundle);
                                        }
                                    }
                                }
                            }
                        };

                        websocketManager.send( builder.build(websocketManager.getRequestId()), userSetListener);
                    } else {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(ResultReceiverErrorCodes.USER_FRIEND_FINISHED_ERROR, bundle);
                        }
                    }
                }
            }
        }

        /**
         * Posts GET_USERS with no RESULT_RECEIVER, so its outcome goes to EmptyResultReceiver.
         */
        private void getUsers(String[] seqs) {
            Bundle data = new Bundle();
            data.putStringArray("USERS_SEQS", seqs);

            Message msg = handler.obtainMessage(8);
            msg.setData(data);
            msg.sendToTarget();
        }

        private void requestMuteConversation(final Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long conversationId = data.getLong("CONVERSATION_ID");

                final Bundle ansver = new Bundle();
                ansver.putLong("CONVERSATION_ID", conversationId);

                // A request without CONVERSATION_MUTE fails. Muting also needs
                // CONVERSATION_MUTE_EXP, while unmuting works without it.
                if (data.containsKey("CONVERSATION_MUTE")) {
                    final Boolean mute = data.getBoolean("CONVERSATION_MUTE");
                    Integer muteExp = null;
                    if (data.containsKey("CONVERSATION_MUTE_EXP")) {
                        muteExp = data.getInt("CONVERSATION_MUTE_EXP");
                    }

                    if (muteExp == null && mute) {
                        resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                    } else {
                        if (checkConnection()) {
                            final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                            if (conversationItem == null) {
                                // A conversation missing locally is reported as MUTE_CHAT_CORRECT
                                // without contacting the server.
                                resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_CORRECT, ansver);
                            } else {
                                // A conversation gets a random UUID as its server chat id the
                                // first time a request needs one. The id is saved before the event
                                // is built, so later requests reuse it.
                                if (conversationItem.getExtConversationId() == null) {
                                    conversationItem.setExtConversationId(UUID.randomUUID().toString());
                                    ConversationRepository.update(appContext, conversationItem);
                                }

                                if (mainUser == null) {
                                    mainUser = UserItemRepository.getMainUserItem(appContext);
                                }

                                // A chat never synced to the server (state null or CREATED) is
                                // first created there by adding its members. The mute is sent only
                                // after that reply comes back as a result or with CODE_BAD_CHAT.
                                if (conversationItem.getState() == null || conversationItem.getState() == ConversationItem.CREATED) {
                                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());
                                    final List<UserItem> toUsersList = new ArrayList<UserItem>();

                                    if (conversationUserRel != null) {
                                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                                            toUsersList.add(conversationUserItem.getUserItem());
                                        }
                                    }

                                    AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                                    builder.withChatId(conversationItem.getExtConversationId());
                                    builder.withToUsers(toUsersList);
                                    AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                                    if (addUserToChat == null) {
                                        Timber.i("ADD USERS TO CHAT INCORRECT");
                                        resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                                    } else {
                                        taskCounter.incrementAndGet();

                                        final boolean finalMute = mute;
                                        final Integer finalMuteExp = muteExp;
                                        WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                                            @Override
                                            public void response(final ButtonEvent response) {
                                                taskCounter.decrementAndGet();
                                                if (response != null) {
                                                    if (response.getType() == EventTypes.REPLY) {
                                                        Reply reply = (Reply) response;
                                                        Timber.tag("NetworkService").i(reply.toString());
                                                        boolean badChat = reply.getErrorCode() == CODE_BAD_CHAT;
                                                        // Non-result replies other than CODE_BAD_CHAT abort.
                                                        // With a bad-chat code the membership rows are still
                                                        // written and the mute is still sent.
                                                        if (!reply.isResult() && !badChat) {
                                                            resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                                                        } else {
                                                            processAddUsers(reply.getResponse(), badChat, toUsersList, conversationItem, false);
                                                            sendMute(ansver, conversationItem, finalMute, finalMuteExp, resultReceiver);
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                        websocketManager.send(addUserToChat, responseListener);
                                        Timber.tag("NetworkService").i(addUserToChat.toString());
                                    }
                                } else {
                                    // Connection is checked again, and a failure here is reported
                                    // at once instead of being retried.
                                    if (checkConnection()) {
                                        sendMute(ansver, conversationItem, mute, muteExp, resultReceiver);
                                    } else {
                                        resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                                    }
                                }
                            }
                        } else {
                            // arg1 counts the retries already made
                            if (msg.arg1 == 2) {
                                resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                            } else {
                                // Uses RETRY_DELAY_MILLIS as a flat 3-second delay, unlike
                                // sendRetryMessage's growing one. The message that arrives with
                                // arg1 2 gives up.
                                Message newMessage = obtain();
                                newMessage.what = 26;
                                newMessage.setData(data);
                                newMessage.arg1 = msg.arg1 + 1;

                                handler.sendMessageDelayed(newMessage, RETRY_DELAY_MILLIS);
                            }
                        }
                    }
                } else {
                    resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                }
            }
        }

        /**
         * Sends MuteChat and, on success, stores the mute end time locally as now plus muteExp
         * minutes; 60 minutes at 12:00 gives 13:00. Unmuting clears the date. Callers only pass a
         * null muteExp when unmuting, so plusMinutes always gets a value.
         */
        private void sendMute(final Bundle ansver, final ConversationItem conversationItem, final boolean mute, Integer muteExp, final ResultReceiver resultReceiver) {
            MuteChat.Builder builder = new MuteChat.Builder();
            builder.withChatId(conversationItem.getExtConversationId());
            builder.withMute(mute).withMuteExp(muteExp);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null) {
                        if (response.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) response;
                            if (reply.isResult()) {
                                if (mute) {
                                    DateTime dateTime = new DateTime();
                                    dateTime = dateTime.plusMinutes(muteExp);

                                    conversationItem.setMuteDate(dateTime.toDate());
                                } else {
                                    conversationItem.setMuteDate(null);
                                }
                                ConversationRepository.updateWithEvent(appContext, conversationItem);

                                // CONVERSATION_MUTE is added only on success, so callers read the
                                // new mute flag from the same bundle that carries CONVERSATION_ID.
                                ansver.putBoolean("CONVERSATION_MUTE", mute);
                                resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_CORRECT, ansver);
                            } else {
                                resultReceiver.send(ResultReceiverErrorCodes.MUTE_CHAT_ERROR, ansver);
                            }
                        }
                    }
                }
            };

            websocketManager.send(builder.build(websocketManager.getRequestId()), userSetListener);
        }

        private void requestUpdateChat(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                // Read before the connection check so every failure bundle can echo it.
                final long conversationId = data.getLong("CONVERSATION_ID");

                if (checkConnection()) {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                    if (conversationItem == null) {
                        Bundle ans = new Bundle();
                        ans.putLong("CONVERSATION_ID", conversationId);
                        resultReceiver.send(ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT, ans);
                    } else {
                        if (conversationItem.getExtConversationId() == null) {
                            conversationItem.setExtConversationId(UUID.randomUUID().toString());
                            ConversationRepository.update(appContext, conversationItem);
                        }

                        if (mainUser == null) {
                            mainUser = UserItemRepository.getMainUserItem(appContext);
                        }

                        final SetChat.Builder builder = new SetChat.Builder();

                        // Only CONVERSATION_NAME and AVATAR_ID are applied. Other extras, such as
                        // CONVERSATION_ID and RESULT_RECEIVER, only count toward the non-empty key
                        // check.
                        Set<String> keys = data.keySet();
                        if (keys != null && keys.size() != 0) {
                            String name = null;
                            if (keys.contains("CONVERSATION_NAME")) {
                                name = data.getString("CONVERSATION_NAME");
                                builder.withChatName(name);
                            }

                            String avatarId = null;
                            if (keys.contains("AVATAR_ID")) {
                                avatarId = data.getString("AVATAR_ID");
                                builder.withAvatarId(avatarId);
                                // A new avatar is tagged with the current media bucket, and that
                                // bucket is saved locally with the avatar id on success.
                                builder.withAvatarBucket(MediaBucketProvider.getMediaBucket());
                            }

                            builder.withChatId(conversationItem.getExtConversationId());
                            final SetChat setChat = builder.build(websocketManager.getRequestId());

                            final Bundle ans = new Bundle();
                            ans.putLong("CONVERSATION_ID", conversationId);

                            // The result echoes only non-empty new values alongside the
                            // conversation id.
                            if (!TextUtils.isEmpty(name)) {
                                ans.putString("CONVERSATION_NAME", name);
                            }
                            if (!TextUtils.isEmpty(avatarId)) {
                                ans.putString("AVATAR_ID", avatarId);
                            }

                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener setChatListener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    if (response != null) {
                                        if (response.getType() == EventTypes.REPLY) {
                                            Reply reply = (Reply) response;
                                            if (reply.isResult()) {
                                                boolean needSendMediafiles = false;

                                                // Local fields are taken from the builder's values
                                                // rather than read again from the bundle, so the row
                                                // matches what was sent.
                                                if (builder.getAvatarId() != null) {
                                                    conversationItem.setExtAvatarId(builder.getAvatarId());
                                                    conversationItem.setAvatarBucket(builder.getBucket());
                                                    needSendMediafiles = true;
                                                }

                                                if (builder.getName() != null) {
                                                    conversationItem.setName(builder.getName());
                                                }

                                                ConversationRepository.update(appContext, conversationItem);

                                                resultReceiver.send(ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT, ans);

                                                // After an avatar change, MediaSenderService is
                                                // asked to send any unsent media, once the row and
                                                // the result are already stored.
                                                if (needSendMediafiles) {
                                                    MediaSenderService.startSendingNotSentMedia(appContext);
                                                }
                                            } else {
                                                resultReceiver.send(ResultReceiverErrorCodes.UPDATE_CHAT_ERROR, ans);
                                            }
                                        }
                                    }
                                }
                            };
                            websocketManager.send(setChat, setChatListener);
                        } else {
                            Bundle ans = new Bundle();
                            ans.putLong("CONVERSATION_ID", conversationId);
                            resultReceiver.send(ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT, ans);
                        }
                    }
                } else {
                    // Retries use the shared limit, and the final failure echoes the conversation
                    // id.
                    if (!sendRetryMessage(msg)) {
                        Bundle ans = new Bundle();
                        ans.putLong("CONVERSATION_ID", conversationId);
                        resultReceiver.send(ResultReceiverErrorCodes.UPDATE_CHAT_ERROR, ans);
                    }
                }
            }
        }

        /**
         * Creates a chat on the server by sending its members, then its settings, and marks the
         * row SYNCED. No result receiver is involved; failures are only retried or logged.
         */
        private void requestInitGroup(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final long conversationId = data.getLong("CONVERSATION_ID");

                Timber.i("START INIT GROUP %s", msg);

                UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
                // Requires a logged-in main user with a seq. Otherwise the request is dropped
                // silently.
                if (mainUserItem != null && mainUserItem.getSeq() != null) {
                    Timber.i("START INIT GROUP");
                    if (checkConnection()) {
                        final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if (conversationItem != null) {
                            List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());
                            final List<UserItem> toUsersList = new ArrayList<UserItem>();

                            if (conversationUserRel != null) {
                                for (ConversationUserItem item : conversationUserRel) {
                                    toUsersList.add(item.getUserItem());
                                }
                            }

                            // The server chat id is created and saved before the state check, so
                            // even an already-synced chat without one gets an id.
                            if (conversationItem.getExtConversationId() == null) {
                                conversationItem.setExtConversationId(UUID.randomUUID().toString());
                                ConversationRepository.update(appContext, conversationItem);
                            }
                            // A chat that is already synced needs nothing, so the request ends
                            // without contacting the server.
                            if (conversationItem.getState() == null || conversationItem.getState() == ConversationItem.CREATED) {
                                AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                                builder.withChatId(conversationItem.getExtConversationId());
                                builder.withToUsers(toUsersList);
                                AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                                if (addUserToChat == null) {
                                    Timber.i("ADD USERS TO CHAT INCORRECT");
                                } else {
                                    taskCounter.incrementAndGet();
                                    WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                                        @Override
                                        public void response(ButtonEvent response) {
                                            taskCounter.decrementAndGet();
                                            if (response != null) {
                                                if (response.getType() == EventTypes.REPLY) {
                                                    // The reply is handed to
                                                    // DatabaseOperationHelper.handleInTransaction
                                                    // together with the membership and message writes
                                                    // that processAddUsers makes.
                                                    DatabaseOperationHelper
                                                        .handleInTransaction(appContext, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                processInitGroupResponse((Reply) response, toUsersList, conversationItem, msg);
                                                            }
                                                        });
                                                }
                                            }
                                        }
                                    };
                                    websocketManager.send(addUserToChat, responseListener);
                                    Timber.tag("NetworkService").i(addUserToChat.toString());
                                }
                            }
                        }
                    } else {
                        Timber.i("START INIT GROUP %s", msg);
                        // Uses the shared retry limit. Once it runs out, the chat stays unsynced
                        // until a later send to it repeats the add-users step.
                        sendRetryMessage(msg);
                    }
                }
            }
        }

        private void processInitGroupResponse(Reply reply, final List<UserItem> toUsersList,
                                              final ConversationItem conversationItem, Message msg) {
            Timber.tag("NetworkService").i(reply.toString());
            boolean badChat = reply.getErrorCode() == CODE_BAD_CHAT;
            // A bad-chat reply is treated like success. Other errors are retried only when
            // temporary.
            if (!reply.isResult() && !badChat) {
                Timber.i("START INIT GROUP %d", msg.arg1);
                sendRetryMessage(msg, reply);
            } else {
                SetChat setChat = processAddUsers(reply.getResponse(), badChat, toUsersList, conversationItem, true);
                if (setChat != null) {
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener setChatListener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null) {
                                Reply reply = (Reply) response;
                                Timber.tag("NetworkService").i(reply.toString());
                                if (reply.isResult()) {
                                    // Only a confirmed SetChat marks the conversation SYNCED.
                                    // Until then, later sends to it repeat the add-users step.
                                    conversationItem.setState(ConversationItem.SYNCED);
                                    ConversationRepository.updateWithEvent(appContext, conversationItem);
                                }
                            }
                        }
                    };
                    websocketManager.send(setChat, setChatListener);
                    Timber.tag("NetworkService").i(setChat.toString());
                }
            }
        }

        /**
         * Writes the local side of adding members: a ConversationUserItem for each listed user not
         * yet in the chat, and a TYPE_ADDED_TO_CHAT system message for each newly added user other
         * than the main user. With createSetChat it also builds a SetChat event from the chat's
         * current name and avatar.
         */
        private SetChat processAddUsers(JsonNode replyNode, boolean badChat, List<UserItem> toUsersList, ConversationItem conversationItem, boolean createSetChat) {
            Timber.d("processAddUsers: %b", !badChat);
            // Returns null only for a successful reply with no body. A bad-chat reply proceeds
            // even without one.
            if (replyNode == null && !badChat) {
                return null;
            }
            SetChat chat = null;
            JsonNode ts = replyNode == null ? null : replyNode.get("ts");

            // Timestamps start at the reply's ts, or the current server time, and rise by 1 ms for
            // each row written so their order is fixed. Example: ts 1000 and new users A and B
            // give memberships at 1000 and 1001 and system messages at 1002 and 1003.
            long time = (ts != null && ts.canConvertToLong()) ? ts.asLong() : com.solrevik.button.db.Utils.currentServerTime(appContext);
            ArrayList<UserItem> addedUsers = new ArrayList<>();
            for (UserItem user : toUsersList) {
                // Null entries are skipped. The lists built from membership rows can contain them
                // when a related user row cannot be loaded.
                if (user != null) {
                    ConversationUserItem conversationUserItem = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(appContext, user.getId(), conversationItem.getId());
                    if (conversationUserItem == null) {
                        conversationUserItem = new ConversationUserItem();
                        conversationUserItem.setAddedDate(new Date(time++));
                        conversationUserItem.setConversationId(conversationItem.getId());
                        conversationUserItem.setUserId(user.getId());
                        ConversationUserItemRepository.insert(appContext, conversationUserItem);
                        addedUsers.add(user);
                    }
                }
            }
            if (mainUser == null) {
                mainUser = UserItemRepository.getMainUserItem(appContext);
            }
            if (mainUser != null) {
                for (UserItem userItem : addedUsers) {
                        Long id = userItem.getId();
                        // The main user gets a membership row but no added-to-chat message.
                        if (id != null && !id.equals(mainUser.getId())) {
                            MessageItem messageItem = new MessageItem();
                            messageItem.setConversationId(conversationItem.getId());
                            messageItem.setDate(new Date(time++));
                            messageItem.setExtMessageId(UUID.randomUUID().toString());
                            messageItem.setState(MessageItem.READ);
                            messageItem.setType(MessageItem.TYPE_ADDED_TO_CHAT);
                            messageItem.setAddDelUser(userItem.getId());
                            messageItem.setSenderUserId(mainUser.getId());

                            MessageItemRepository.insert(appContext, messageItem);
                        }

                }
                // Recomputes the conversation's last message whenever the main user is known, even
                // when no user was new.
                ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);
            }
            if(createSetChat) {
                SetChat.Builder builder = new SetChat.Builder();
                builder.withChatId(conversationItem.getExtConversationId())
                        .withAvatarId(conversationItem.getExtAvatarId())
                        .withAvatarBucket(conversationItem.getAvatarBucket())
                        .withChatName(conversationItem.getName());
                // Built from the local row, so SetChat sends the name and avatar already stored.
                chat = builder.build(websocketManager.getRequestId());
            }
            return chat;
        }

        private void typing(Message msg) {
            Bundle data = msg.getData();
            // Typing notices are silently skipped without a connection, a server chat id, a main
            // user or any recipients, and are never retried.
            if(data != null && checkConnection()) {
                long conversationId = data.getLong("CONVERSATION_ID");
                Timber.i("TYPING in %d", conversationId);
                ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                if (mainUser == null) {
                    mainUser = UserItemRepository.getMainUserItem(appContext);
                }
                if (conversationItem != null && !TextUtils.isEmpty(conversationItem.getExtConversationId()) && mainUser != null) {
                    Typing.Builder typingBuilder = new Typing.Builder();
                    typingBuilder.withConversationExtId(conversationItem.getExtConversationId());
                    typingBuilder.withFromUser(mainUser);

                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());

                    List<UserItem> toUsersList = new ArrayList<>();
                    if (conversationUserRel != null) {
                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                            toUsersList.add(conversationUserItem.getUserItem());
                        }
                    }
                    // An empty member list sends nothing.
                    if(toUsersList.size() != 0) {
                        typingBuilder.withToUsers(toUsersList);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener typingListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                // type 4 is a reply event
                                if (response != null && response.getType() == EventTypes.REPLY) {
                                    Reply reply = (Reply) response;
                                    if (reply.isResult()) {
                                        Timber.i("TYPING COMPLETE");
                                    } else {
                                        Timber.i("TYPING ERROR");
                                    }
                                }
                            }
                        };
                        websocketManager.send(typingBuilder.build(websocketManager.getRequestId()), typingListener);
                    }
                }

            }
        }

        /**
         * Wakes the service for a push (call false) or an incoming call (call true). Call wake-ups
         * are ignored when calls are unavailable.
         */
        private void forceConnection(boolean call) {
            if(callAvailable || !call) {
                Timber.i("force connection");
                PowerManager.WakeLock lock = getLock(appContext);
                // Acquired with a timeout so it releases itself: 90 seconds for calls, 60
                // otherwise. A lock that is already held is left alone, and its timeout is not
                // extended.
                if (lock != null && !lock.isHeld()) {
                    lock.acquire(call ? WAKE_TIME_CALL : WAKE_TIME_DEFAULT);
                }
                // ConnectionState.listenNetworkChanges(true) is the counterpart of the false call
                // in disconnectFromServer.
                ConnectionState.listenNetworkChanges(true);

                // CONNECT_ACTION is sent as a new intent rather than as message 1, so it also
                // cancels any pending disconnect.
                Intent intent = new Intent(appContext, NetworkService.class).setAction("CONNECT_ACTION");
                startService(intent);

                // Schedules the disconnect that ends this wake-up, 60 seconds after a call or 10
                // after a push. The foreground, call and open-request checks in disconnect() still
                // apply.
                delayedDisconnect(call ? DEFAULT_DISCONNECT_TIMEOUT_FOR_CALL : DEFAULT_DISCONNECT_TIMEOUT);
            }
        }

        private void setCurrentWebsocketManager(WebsocketManager websocketManager) {
            // Publishes the session, or null, to NetworkStatusManager under the tag NETWORK.
            NetworkStatusManager.getInstance().setCurrentWebsocketManager(websocketManager, "NETWORK");
        }

        private void connectToServer() {
            UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
            // Only a logged-in main user, one with a seq, is connected. Otherwise nothing happens.
            if (mainUserItem == null || mainUserItem.getSeq() == null) {
                return;
            }
            Timber.i("Connect: state: %s", websocketManager != null ? websocketManager.getState() : "null");
            if(websocketManager != null) {
                WebsocketManager.WebSocketManagerState state = websocketManager.getState();
                // A session in any of these active states is kept and only published again to
                // NetworkStatusManager.
                if(state == WebsocketManager.WebSocketManagerState.CONNECTING || state == WebsocketManager.WebSocketManagerState.CONNECTED
                        || state == WebsocketManager.WebSocketManagerState.RECONNECTION || state == WebsocketManager.WebSocketManagerState.RECONNECTING
                        ||state == WebsocketManager.WebSocketManagerState.LOGIN) {
                    setCurrentWebsocketManager(websocketManager);
                    return;
                }
            }
            // A closing or closed session is stopped and replaced with a new WebsocketManager. Any
            // state not listed here keeps the current instance.
            if(websocketManager == null || websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTING
                    || websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTED) {
                if(websocketManager != null) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                }
                websocketManager = new WebsocketManager();
            }

            setCurrentWebsocketManager(websocketManager);
            CallManager callManager = callAvailable ? CallManager.getInstance(appContext) : null;

            // init reports whether the session can connect. When it returns false nothing more
            // happens and no retry is queued.
            boolean readyForConnect = websocketManager.init(appContext, null, callManager);

            if (readyForConnect) {
                // Runs processConnected each time the state becomes CONNECTED, which starts the
                // post-login sync.
                WebsocketManager.NetworkStateListener networkListenerForAWSData = new WebsocketManager.NetworkStateListener() {
                    @Override
                    public void onStateChanged(WebsocketManager.WebSocketManagerState state) {
                        if (state == WebsocketManager.WebSocketManagerState.CONNECTED) {
                            processConnected();
                        }
                    }
                };
                websocketManager.addNetworkStateListener(networkListenerForAWSData, true);
                boolean initiated = websocketManager.connect();
                // If connect() does not start, the session is torn down and unpublished, and
                // message 1 is posted again at once to start over with a new manager.
                if (!initiated) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                    websocketManager = null;
                    setCurrentWebsocketManager(null);

                    this.sendEmptyMessage(1);
                }
            }
        }

        private void processConnected() {
            Timber.i("STATE CONNECTED!!!");
            if(handler != null) {
                // Skips the full state download when not in pull mode and one update has already
                // completed. The lighter path marks incoming events ready and syncs at once.
                if (!isModePull() && UpdateStateManager.getInstance().isUpdatedOnce(NetworkService.this)) {
                    EventsAppearanceHandler.getInstance(appContext).markReady();
                    afterLoginSync();
                } else {
                    // Otherwise UpdateStateManager downloads state and counts its requests in
                    // taskCounter, so a disconnect waits for them. The sync and the badge refresh
                    // run when it completes.
                    UpdateStateManager.getInstance().updateState(appContext, websocketManager, taskCounter, new UpdateStateManager.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            afterLoginSync();
                            AppBadgeManager.getInstance().updateBadge();
                        }
                    });
                }
            }
        }

        boolean isModePull() {
            // PULL_MODE defaults to false, and a null preferences object also reads as false.
            return preferences != null && preferences.getBoolean("PULL_MODE", false);
        }

        /**
         * Post-login sync. Most steps only queue work, so their order sets the queue order on the
         * handler thread, not the order in which they finish.
         */
        private void afterLoginSync() {
            // Device info is sent after every login. updateDeviceInfo drops duplicate queued
            // copies.
            handler.sendEmptyMessage(6);
            boolean pendingSendContacts = preferences.getBoolean("PENDING_SEND_CONTACTS", false);
            Timber.d("afterLoginSync, pending=%b", pendingSendContacts);
            // removeMessages drops any queued SEND_CONTACTS, so the pending upload is queued once.
            if (pendingSendContacts) {
                handler.removeMessages(12);
                handler.sendEmptyMessage(12);
            }
            MediaSenderService.startSendingNotSentMedia(appContext);
            sendPendingReplyMessages();
            // 0 is PackageManager.PERMISSION_GRANTED. Without the contacts permission no scan
            // starts.
            if (ActivityCompat.checkSelfPermission(appContext, "android.permission.READ_CONTACTS") == 0) {
                boolean needContactsUpdate = preferences.getBoolean("NEED_UPDATE_CONTACTS", false);
                if (needContactsUpdate || ContactsHelper.getInstance(appContext).isNeedUpdateAfterRestart()) {
                    ScanContactsService.startScanContacts(appContext);
                } else {
                    Timber.d("afterLoginSync skipped");
                }
            } else {
                Timber.d("afterLoginSync: no permissions");
            }

            // Profiles still missing locally are requested in batches through the
            // GET_ALL_USERS_INFO intent.
            if (UserItemRepository.hasNotInitializedUsers(appContext)) {
                ServiceHelper.newIntentGetUsersInfo(appContext);
            }
            // The search index is rebuilt here only when contact sending is neither synced nor
            // pending; sendContacts rebuilds it after an upload.
            if (!SendContactsManager.getInstance().isSyncedOrPending()) {
                reindexContacts();
            }

        }

        /**
         * Clears the search index, then rebuilds it from all contacts. The chain is subscribed on
         * the io scheduler, so it runs off the handler thread.
         */
        private void reindexContacts() {
            ContactsIndexer contactsIndexer = VeonDagger.getInstance().get(SpotlightComponent.class).contactsIndexer();
            contactsIndexer
                    .removeAll()
                    .andThen(contactsIndexer.indexAllContacts())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        private void sendPendingReplyMessages() {
            if (replyMessages == null || handler == null) {
                return;
            }
             // Posted to the handler rather than run in place, so the re-sends happen on the
             // handler thread after the work already queued.
             handler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a clone and removes only those entries afterwards, so pairs
                    // added in the meantime are kept. Each message is re-sent as a fresh copy from
                    // Message.obtain, leaving the stored instance untouched.
                    ArrayList<Pair<Long, Message>> replyMessagesLocal  = (ArrayList<Pair<Long, Message>>) replyMessages.clone();
                    for (Pair<Long, Message> replyMessagePair : replyMessagesLocal) {
                        if (replyMessagePair.second != null) {
                            handler.sendMessage(Message.obtain(replyMessagePair.second));
                        }
                    }

                    replyMessages.removeAll(replyMessagesLocal);
                }
             });
        }

        /**
         * Entry point for SEND_MESSAGES, where msg.obj is the local message row id. For a chat not
         * yet on the server it adds the members, sends SetChat and then the message; otherwise it
         * sends the message directly.
         */
        private void sendMessageToServer(Message msg) {
            // obj and arg1 are read into locals at once because the reply callbacks need them
            // after the looper has recycled msg.
            final Object msgObject = msg.obj;
            final int tries = msg.arg1;
            Timber.i("START SEND MESSAGE 1 %s", msg);
            UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
            if (mainUserItem == null || mainUserItem.getSeq() == null) {
                return;
            }
            // A non-Long obj or a deleted message row ends the request silently.
            if (msg.obj != null && msg.obj instanceof Long) {
                final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, (Long) msg.obj);
                if (messageItem == null) {
                    return;
                }

                Timber.i("START SEND MESSAGE 2");
                if(!checkConnection()) {
                    Timber.i("START SEND MESSAGE 2 NO CONNECTION %s", msg);
                    // When retries run out the message row is marked SEND_ERROR, so the UI shows
                    // the failure.
                    if(!sendRetryMessage(msg)) {
                        messageSendError(messageItem);
                    }
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                    if (conversationItem == null) {
                        return;
                    }

                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());

                    final List<UserItem> toUsersList = new ArrayList<>();
                    if (conversationUserRel != null) {
                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                            toUsersList.add(conversationUserItem.getUserItem());
                        }
                    }
                    // The server chat id is created before the add-users event is built, because
                    // the event carries it.
                    if (conversationItem.getExtConversationId() == null) {
                        conversationItem.setExtConversationId(UUID.randomUUID().toString());
                        ConversationRepository.update(appContext, conversationItem);
                    }
                    // a chat in state 0 has to be created on the server before sending
                    if (conversationItem.getState() == null || conversationItem.getState().intValue() == ConversationItem.CREATED) {
                        final AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                        builder.withChatId(conversationItem.getExtConversationId());
                        builder.withToUsers(toUsersList);

                        AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                        if(addUserToChat == null) {
                            Timber.i("ADD USERS TO CHAT INCORRECT");
                        } else {
                            taskCounter.incrementAndGet();
                            // Copied because the looper recycles msg after handleMessage returns,
                            // while a retry may be needed later from the reply callback.
                            final Message retryMsg = Message.obtain(msg);

                            WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {

                                @Override
                                public void response(final ButtonEvent response) {
                                    taskCounter.decrementAndGet();

                                    if (response != null && response.getType() == EventTypes.REPLY) {
                                        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                processSendMessagesResponse((Reply) response, toUsersList, conversationItem, messageItem, mainUserItem, retryMsg, msgObject, tries);
                                            }
                                        });
                                    }
                                }
                            };
                            websocketManager.send(addUserToChat, responseListener);
                            Timber.tag("NetworkService").i(addUserToChat.toString());
                        }
                    } else {
                        Timber.i("START SEND MESSAGE ZERO ");
                        // Connection is checked once more on this path before sending directly.
                        if(!checkConnection()) {
                            Timber.i("START SEND MESSAGE ZERO NO CONNECTION %d", tries);
                            if(!sendRetryMessage(msg)) {
                                messageSendError(messageItem);
                            }
                        } else {
                            sendMessageToServer(mainUserItem, messageItem, conversationItem, toUsersList, msg);
                        }
                    }
                }
            }
        }

        /**
         * A result or bad-chat reply writes the membership rows and sends SetChat. When SetChat
         * succeeds the chat is marked SYNCED and the message goes out; a SetChat failure marks the
         * message SEND_ERROR without a retry. Other add-users errors are retried only when
         * temporary.
         */
        private void processSendMessagesResponse(Reply reply, List<UserItem> toUsersList, final ConversationItem conversation, final MessageItem messageItem, final UserItem mainUserItem, final Message msg, Object msgObject, int tries) {
            Timber.tag("NetworkService").i(reply.toString());
            // error code 1013 marks a chat the server does not know
            boolean badChat  = reply.getErrorCode() == CODE_BAD_CHAT;
            if (reply.isResult() || badChat) {
                final SetChat setChat = processAddUsers(reply.getResponse(), badChat, toUsersList, conversation, true);
                if(setChat != null) {
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener setChatListener = new WebsocketManager.ResponseListener() {

                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if(response != null) {
                                Reply reply = (Reply) response;
                                Timber.tag("NetworkService").i(reply.toString());
                                if (reply.isResult()) {
                                    conversation.setState(ConversationItem.SYNCED);
                                    ConversationRepository.update(appContext, conversation);
                                    // The connection may have dropped while SetChat was in flight,
                                    // and in that case the message fails instead of being retried.
                                    if(!checkConnection()) {
                                        messageSendError(messageItem);
                                    } else {
                                        sendMessageToServer(mainUserItem, messageItem, conversation, toUsersList, msg);
                                    }
                                } else {
                                    messageSendError(messageItem);
                                }
                            }
                        }
                    };
                    websocketManager.send(setChat, setChatListener);
                    Timber.tag("NetworkService").i(setChat.toString());
                }
            } else {
                Timber.i("START SEND MESSAGE 2 NO CONNECTION %d", tries);
                if(!sendRetryMessage(msg, reply)) {
                    messageSendError(messageItem);
                }
            }
        }

        /**
         * Sends one chat message and tracks its state: SEND_STARTED before sending, SEND_COMPLETE
         * on a result with a numeric ts or on CODE_MESSAGE_EXISTS, and SEND_ERROR once retries run
         * out.
         */
        private void sendMessageToServer(UserItem mainUserItem, MessageItem messageItem,
                                         ConversationItem conversationItem, List<UserItem> toUsersList, Message msg) {
            int tries = msg.arg1;
            Timber.i("START SEND MESSAGE");
            //No websocket connection: retry or fail
            if (!checkConnection()) {
                Timber.i("START SEND MESSAGE NO CONNECTION 1 %d", tries);
                if (!sendRetryMessage(msg)) {
                    messageSendError(messageItem);
                }
            } else {
                Timber.i("START SEND MESSAGE CONNECTION AVAILABLE");
                Long mediaContentId = messageItem.getMediaContentItemId();
                MediaContentItem mediaContentItem = null;
                // The attached media row, if any, is loaded and passed to the builder along with
                // the message.
                if (mediaContentId != null) {
                    mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
                }
                SendMessage.Builder builder = new SendMessage.Builder();
                builder.withFromUser(mainUserItem)
                        .withConversationItem(conversationItem)
                        .withMediaContentItem(mediaContentItem)
                        .withMesssageItem(messageItem)
                        .withToUsers(toUsersList);
                final SendMessage sendObject = builder.build(websocketManager.getRequestId());

                // If the builder cannot build the event, the message is marked failed without a
                // retry.
                if (sendObject == null) {
                    messageSendError(messageItem);
                    return;
                }

                // SEND_STARTED is stored before sending, so the row shows the send in progress
                // while the reply is pending.
                updateMessageState(messageItem, MessageItem.SEND_STARTED);
                taskCounter.incrementAndGet();
                Timber.i("START SEND MESSAGE READY");
                // Copied for the same reason as in the unsynced path, because the reply arrives
                // after msg has been recycled.
                final Message retryMsg = Message.obtain(msg);
                //Now send
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @SuppressLint("CommitPrefEdits")
                    @Override
                    public void response(final ButtonEvent response) {
                        Timber.i("START SEND MESSAGE RESPONSE\n%s", response);
                        taskCounter.decrementAndGet();
                        if (response != null && response.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) response;
                            Timber.tag("NetworkService").i(reply.toString());
                            if (reply.isResult()) {
                                if (reply.getResponse() != null) {
                                    JsonNode tsNode = reply.getResponse().path("ts");
                                    if (tsNode.isNumber()) {
                                        long timeMessageProcessedServer = tsNode.longValue();
                                        //This is time server processed message
                                        preferences.edit().putLong("T2", timeMessageProcessedServer).apply();

                                        // Save server time for the MessageItem
                                        if (messageItem.getDate() == null
                                                || messageItem.getDate() != null && Math.abs(messageItem.getDate().getTime() - timeMessageProcessedServer) > 3000
                                                ) {
                                            // The server time replaces the local date only when
                                            // the local date is missing or differs by more than 3
                                            // seconds. Example: local 10,000 ms with server 12,500
                                            // ms keeps the local date, while server 14,000 ms
                                            // replaces it.
                                            messageItem.setDate(new Date(timeMessageProcessedServer));
                                        }

                                        updateMessageState(messageItem, MessageItem.SEND_COMPLETE);
                                        // For audio, image and video messages, the upload of this
                                        // message's media starts only after the message itself has
                                        // been accepted.
                                        if (Values.in(messageItem.getType(), MessageItem.TYPE_AUDIO, MessageItem.TYPE_IMAGE, MessageItem.TYPE_VIDEO)) {
                                            Long mediaId = messageItem.getMediaContentItemId();
                                            if (mediaId != null) {
                                                MediaSenderService.startSendingMedia(appContext, mediaId);
                                            }
                                        }
                                    }
                                }
                                //failed send media if exists
                                MediaSenderService.startSendingNotSentMedia(appContext);
                            } else if (reply.getError() != null && reply.getErrorCode() == CODE_MESSAGE_EXISTS) {
                                updateMessageState(messageItem, MessageItem.SEND_COMPLETE);
                                MediaSenderService.startSendingNotSentMedia(appContext);
                            } else {
                                // Server errors are retried only when temporary, and null answers
                                // always are; both count toward the shared limit.
                                if (!sendRetryMessage(retryMsg, reply)) {
                                    messageSendError(messageItem);
                                }
                            }
                        } else {
                            if (!sendRetryMessage(retryMsg, null)) {
                                messageSendError(messageItem);
                            }
                        }
                    }
                };

                websocketManager.send(sendObject, responseListener);
                Timber.tag("NetworkService").i(sendObject.toString());
            }
        }

        /**
         * Requires the network flag from ConnectionState, a manager that is not dead, and the
         * CONNECTED state. A session in RECONNECTION is told to reconnect() but still reported as
         * not connected, so the caller's retry gets another chance.
         */
        private boolean checkConnection() {
            boolean isConnected = ConnectionState.isConnected();
            Timber.d("checkConnection: %b, %b", isConnected, websocketManager != null);
            boolean connected;
            if (websocketManager == null) {
                connected = false;
            } else {
                if (websocketManager.getState() == WebsocketManager.WebSocketManagerState.RECONNECTION) {
                    websocketManager.reconnect();
                    connected = false;
                } else {
                    //false if disconnected
                    connected = isConnected && websocketManager != null && !websocketManager.isDead()
                            && websocketManager.getState() == WebsocketManager.WebSocketManagerState.CONNECTED;

                }
            }
            return connected;
        }



        private void requestInviteUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("INVITE USER\n%s", msg.getData());
                final String seq = data.getString("USER_SEQ");

                // An empty seq fails with a null bundle. Every later outcome carries USER_SEQ.
                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_REQUEST_ERROR, null);
                } else {
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_REQUEST_ERROR, seqBundle);
                        }
                    } else {
                        InviteFriend.Builder inviteUserBuilder = new InviteFriend.Builder();
                        inviteUserBuilder.withTo(seq);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == EventTypes.REPLY) {
                                    Timber.i("INVITE USER COMPLETED\n%s", response);
                                    // The reply is handled through
                                    // DatabaseOperationHelper.handleFirst rather than directly in
                                    // the callback.
                                    DatabaseOperationHelper.handleFirst(new Runnable() {
                                        @Override
                                        public void run() {
                                            processInviteUserResponse((Reply) response, seq, resultReceiver);
                                        }
                                    });

                                }
                            }
                        };

                        websocketManager.send(inviteUserBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        private void processInviteUserResponse(Reply reply, String seq, ResultReceiver resultReceiver) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);
            if (reply.isResult()) {
                Context appContext = getApplicationContext();
                //We know about user, check for news, or update invite state if non-contact
                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                // Inviting a seq never seen locally creates a placeholder user marked not
                // initialized, plus its contact, and queues REQUEST_USERS_INFO to fetch the
                // profile.
                if (userItem == null) {
                    //Create user and contact
                    userItem = new UserItem();
                    userItem.setSeq(seq);
                    userItem.setInformationInitialized(false);
                    UserItemRepository.insert(appContext, userItem);
                    CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, userItem);

                    //Just obtain sequences to load additional information for user
                    Message getUsersMessage = obtain();
                    getUsersMessage.what = 7;
                    if (handler != null) {
                        handler.sendMessage(getUsersMessage);
                    }
                }

                long userId = userItem.getId();
                // Users not already in state 1 get invite state 2 and a news entry. For users in
                // state 1 the news entry is removed instead.
                if (Values.notEqual(userItem.getUserState(), 1)) {
                    //Set invited state for contact
                    userItem.setInviteState(2);
                    UserItemRepository.update(appContext, userItem);
                    JsonNode inviteResult = reply.getResponse();
                    // The news date prefers the reply's numeric ts and falls back to the current
                    // server time.
                    long timeInviteUserServer = com.solrevik.button.db.Utils.currentServerTime(appContext);
                    if (inviteResult != null) {
                        JsonNode tsNode = inviteResult.path("ts");
                        if (tsNode.isNumber()) {
                            timeInviteUserServer = tsNode.asLong();
                        }
                    }

                    //Create new news item
                    NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, userId);
                    // A new SENT_INVITE_REQUEST entry is unread and dated at the server time. An
                    // existing SUGGESTED_FRIEND entry is converted in place and marked read, and
                    // news of any other type is left unchanged.
                    if (newsItem == null) {
                        newsItem = new NewsItem();
                        newsItem.setDate(new Date(timeInviteUserServer));
                        newsItem.setUserId(userId);
                        newsItem.setRead(false);
                        //News invite
                        newsItem.setType(NewsItem.SENT_INVITE_REQUEST);
                        NewsItemRepository.insert(appContext, newsItem);
                    } else if (Values.equal(newsItem.getType(), NewsItem.SUGGESTED_FRIEND)) {
                        newsItem.setDate(new Date(timeInviteUserServer));
                        newsItem.setType(NewsItem.SENT_INVITE_REQUEST);
                        newsItem.setRead(true);
                        NewsItemRepository.update(appContext, newsItem);
                    }
                } else {
                    //User already accepted, drop the news
                    NewsItemRepository.deleteNewsItemWithUserId(appContext, userId);
                }
                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_REQUEST_OK, seqBundle);
            } else {
                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_REQUEST_ERROR, seqBundle);
            }
        }

        private void requestCancelInvite(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("CANCEL INVITE USER\n%s", msg.getData());
                final String seq = data.getString("USER_SEQ");

                // An empty seq fails with a null bundle. Every later outcome carries USER_SEQ.
                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_CANCEL_ERROR, null);
                } else {
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_CANCEL_ERROR, seqBundle);
                        }
                    } else {
                        CancelInviteFriend.Builder cancelInviteBuilder = new CancelInviteFriend.Builder();
                        cancelInviteBuilder.withTo(seq);

                        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        // For a local user in state 2 the event carries the type string hfr. All
                        // other users are sent without a type.
                        if (userItem != null && Values.equal(userItem.getUserState(), 2)) {
                            cancelInviteBuilder.withType("hfr");
                        }

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == EventTypes.REPLY) {
                                    Timber.i("CANCEL INVITE COMPLETED\n%s", response);
                                    processCancelInviteResponse((Reply) response, seq, resultReceiver);
                                }
                            }
                        };

                        websocketManager.send(cancelInviteBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        /**
         * On success, state-2 users move to invite state 3 and their news turns back into a
         * suggestion; other users reset to invite state 0 and lose the news. An unknown seq still
         * reports success.
         */
        private void processCancelInviteResponse(Reply reply, String seq, ResultReceiver resultReceiver) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);
            if (reply.isResult()) {
                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                if (userItem != null) {
                    if (Values.equal(userItem.getUserState(), 2)) {
                        userItem.setInviteState(3);
                        //Change news to suggested
                        NewsItemRepository.updateForSuggestedNews(appContext, userItem.getId().longValue());
                    } else {
                        userItem.setInviteState(0);
                        //Remove news after invite is cancelled
                        NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                    }
                    UserItemRepository.update(appContext, userItem);
                }
                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_CANCEL_OK, seqBundle);
            } else {
                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_CANCEL_ERROR, seqBundle);
            }
        }

        private void requestAcceptInviteUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("INVITE ACCEPT USER\n%s", msg.getData());
                // Friend notifications are cleared on every attempt, with -1 when no notification
                // id was given.
                final int notificationId = data.getInt("EXTRA_NOTIFICATION_ID", -1);
                NotificationManager.clearFriendNotifications(appContext, notificationId);
                final String seq = data.getString("USER_SEQ");

                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR, null);
                } else {
                    if (notificationId != -1) {
                        //Retries of this message skip the notification handling
                        data.putInt("EXTRA_NOTIFICATION_ID", -1);
                        // A request from a notification wakes the connection like a push does,
                        // with its wake lock and scheduled disconnect.
                        forceConnection(false);
                    }
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR, seqBundle);
                        }
                    } else {

                        // ACCEPT_INVITE chooses between accepting and rejecting. A missing extra
                        // reads as false and rejects.
                        final boolean acceptInvite = data.getBoolean("ACCEPT_INVITE");

                        Context appContext = getApplicationContext();
                        if (mainUser == null) {
                            mainUser = UserItemRepository.getMainUserItem(appContext);
                            // Without a main user the request fails, because the event needs the
                            // main user's seq as its sender.
                            if (mainUser == null) {
                                Bundle seqBundle = new Bundle();
                                seqBundle.putString("USER_SEQ", seq);
                                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR, seqBundle);
                                return;
                            }
                        }


                        AcceptFriend.Builder inviteUserBuilder = new AcceptFriend.Builder();
                        inviteUserBuilder.withFrom(mainUser.getSeq());
                        inviteUserBuilder.withTo(seq);
                        inviteUserBuilder.withAccept(acceptInvite);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                processAcceptFriendResponse(response, seq, resultReceiver, acceptInvite);
                            }
                        };

                        websocketManager.send(inviteUserBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        private void processAcceptFriendResponse(ButtonEvent response, String seq, ResultReceiver resultReceiver, boolean acceptInvite) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);

            if (response != null && response.getType() == EventTypes.REPLY) {
                Reply reply = (Reply) response;
                if (reply.isResult()) {

                    Timber.i("INVITE ACCEPT USER COMPLETED: %s", response);

                    UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                    if (userItem != null) {
                        NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, userItem.getId());

                        // Accepting makes the user a friend (state 1, invite 0) and copies the
                        // phone number from the news entry's DATA1. Rejecting keeps the state and
                        // sets invite 3 for state-2 users, or 0 otherwise.
                        if (acceptInvite) {
                            if (newsItem != null) {
                                //Take phone number from the news item
                                userItem.setPhoneNumber(newsItem.getDATA1());
                            }
                            userItem.setUserState(1);
                            userItem.setInviteState(0);
                        } else {
                            if (Values.equal(userItem.getUserState(), 2)) {
                                //Change status to suggested
                                userItem.setInviteState(3);
                            } else {
                                //Change status to default
                                userItem.setInviteState(0);
                            }

                        }


                        // The user row and its combined contact are updated before the news entry
                        // is handled.
                        UserItemRepository.update(appContext, userItem);
                        CombinedContactRepository.updateStateForUserItem(appContext, userItem);

                        if (newsItem != null) {
                            // The news entry stays as a suggestion only for a rejected state-2
                            // user. Every other case deletes it.
                            if (!acceptInvite && Values.equal(userItem.getUserState(), 2)) {
                                //We keep news invite if user without contact and reject invite
                                NewsItemRepository.updateForSuggestedNews(appContext, newsItem);
                            } else {
                                //Otherwise the news item is removed
                                NewsItemRepository.deleteNewsItemWithId(appContext, newsItem.getId());
                            }
                        } else {
                            Timber.i("USER INVITE ACCEPT ERROR");
                            // With no news entry, BENewFriendAdded is posted on EventBus for this
                            // seq, whether the invite was accepted or rejected.
                            EventBus.getDefault().post(new BENewFriendAdded(seq));
                        }
                    }

                    // The result echoes the decision under ACCEPT_INVITE, so the caller knows
                    // which action succeeded.
                    seqBundle.putBoolean("ACCEPT_INVITE", acceptInvite);
                    resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_OK, seqBundle);

                } else {
                    Timber.i("USER INVITE ACCEPT ERROR");

                    // On CODE_NO_INVITE the local news entry is deleted before the error is
                    // reported.
                    if (((Reply) response).getErrorCode() == CODE_NO_INVITE) {
                        Timber.d("No such invite: %s", seq);
                        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        if (userItem != null) {
                            NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                        }
                    }
                    resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR, seqBundle);
                }
            } else {
                resultReceiver.send(ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR, seqBundle);
            }
        }

        private void requestKickUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST KICK CHAT");

                final long chatId = data.getLong("CONVERSATION_ID");
                final String userSeq = data.getString("USER_SEQ");

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        Bundle seqBundle = new Bundle();
                        seqBundle.putLong("CONVERSATION_ID", chatId);
                        resultReceiver.send(ResultReceiverErrorCodes.KICK_USER_FINISHED_ERROR, seqBundle);
                    }
                } else {
                    //Try to get chat from db
                    ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, chatId);
                    // Needs a conversation that already has a server chat id and a non-empty seq.
                    // Otherwise it fails without contacting the server.
                    if (conversationItem != null && conversationItem.getExtConversationId() != null
                            && !TextUtils.isEmpty(userSeq)) {
                        // Removing another member uses the same LeaveChat event as leaving a chat,
                        // but with that member's seq instead of the main user's.
                        LeaveChat.Builder kickChatBuilder = new LeaveChat.Builder();
                        kickChatBuilder.withChatId(conversationItem.getExtConversationId());
                        kickChatBuilder.withUserId(userSeq);

                        final Bundle chatIdBundle = new Bundle();
                        chatIdBundle.putLong("CONVERSATION_ID", chatId);
                        chatIdBundle.putString("USER_SEQ", userSeq);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener leaveChatListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == EventTypes.REPLY) {
                                    Reply reply = (Reply) response;
                                    if (reply.isResult()) {
                                        Timber.i("KICK USER COMPLETED");
                                        JsonNode creatResult = ((Reply) response).getResponse();
                                        // The server ts is used when it converts to long, and the
                                        // current server time otherwise.
                                        long timeKickUserServer = com.solrevik.button.db.Utils.currentServerTime(appContext);
                                        if (creatResult != null) {
                                            JsonNode tsNode = creatResult.path("ts");
                                            if (tsNode.canConvertToLong()) {
                                                //Received server time
                                                timeKickUserServer = tsNode.asLong();
                                            }
                                        }

                                        //Remove user from db and chat
                                        if (!TextUtils.isEmpty(userSeq)) {
                                            UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, userSeq);
                                            ConversationUserItem conversationUserItem = userItem == null ? null
                                                    : ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(appContext, userItem.getId(), chatId);
                                            // The membership row is removed only when both the
                                            // user and the membership exist locally.
                                            if (conversationUserItem != null) {
                                                ConversationUserItemRepository.deleteConversationUserItemWithId(appContext, conversationUserItem.getId());
                                            }

                                            //Add message "You removed person from chat"

                                            if (mainUser == null) {
                                                mainUser = UserItemRepository.getMainUserItem(appContext);
                                            }
                                            // The kick system message is dated at the server time,
                                            // credited to the main user, and names the removed
                                            // user.
                                            if (mainUser != null && userItem != null) {
                                                MessageItem messageItem = new MessageItem();
                                                messageItem.setConversationId(conversationItem.getId());
                                                messageItem.setDate(new Date(timeKickUserServer));
                                                messageItem.setExtMessageId(UUID.randomUUID().toString());
                                                messageItem.setState(MessageItem.READ);
                                                messageItem.setType(MessageItem.TYPE_KICK_FROM_CONVERSATION);
                                                messageItem.setAddDelUser(userItem.getId());

                                                messageItem.setSenderUserId(mainUser.getId());
                                                MessageItemRepository.insert(appContext, messageItem);
                                                ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);
                                            }
                                        }

                                        resultReceiver.send(ResultReceiverErrorCodes.KICK_USER_FINISHED_CORRECT, chatIdBundle);
                                    } else {
                                        Timber.i("KICK USER ERROR");
                                        resultReceiver.send(ResultReceiverErrorCodes.KICK_USER_FINISHED_ERROR, chatIdBundle);
                                    }
                                }
                            }
                        };

                        websocketManager.send(kickChatBuilder.build(websocketManager.getRequestId()), leaveChatListener);
                    } else {
                        Bundle seqBundle = new Bundle();
                        seqBundle.putLong("CONVERSATION_ID", chatId);
                        resultReceiver.send(ResultReceiverErrorCodes.KICK_USER_FINISHED_ERROR, seqBundle);
                    }
                }
            }
        }

        private void requestLeaveChat(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST LEAVE CHAT");
                final long conversionId = data.getLong("CONVERSATION_ID");
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        resultReceiver.send(ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_ERROR, bundle);
                    }
                    return;
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                    if (conversationItem == null || conversationItem.getExtConversationId() == null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        resultReceiver.send(ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_ERROR, bundle);
                        return;
                    }

                    // This local mainUser hides the cached field and is reloaded on every call.
                    final UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
                    if (mainUser == null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        resultReceiver.send(ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_ERROR, bundle);
                        return;
                    }

                    LeaveChat.Builder builder = new LeaveChat.Builder();
                    builder.withChatId(conversationItem.getExtConversationId());
                    builder.withUserId(mainUser.getSeq());

                    final Bundle bundle = new Bundle();
                    bundle.putLong("CONVERSATION_ID", conversionId);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                if (((Reply) response).isResult()) {
                                    Timber.i("LEAVE CHAT COMPLETED");

                                    //create message
                                    JsonNode node = ((Reply) response).getResponse();
                                    long timeStamp = com.solrevik.button.db.Utils.currentServerTime(appContext);
                                    if (node != null) {
                                        node = node.path("ts");
                                        if (node.canConvertToLong()) {
                                            timeStamp = node.asLong();
                                        }
                                    }
                                    // The conversation is kept as LEAVED rather than deleted. A
                                    // TYPE_LEAVED_FROM_CHAT message, from the main user and about
                                    // the main user, is added at the server time.
                                    conversationItem.setState(ConversationItem.LEAVED);
                                    ConversationRepository.updateWithEvent(appContext, conversationItem);

                                    MessageItem messageItem = new MessageItem();
                                    messageItem.setConversationId(conversationItem.getId());
                                    messageItem.setDate(new Date(timeStamp));
                                    messageItem.setExtMessageId(UUID.randomUUID().toString());
                                    messageItem.setState(MessageItem.READ);
                                    messageItem.setType(MessageItem.TYPE_LEAVED_FROM_CHAT);
                                    messageItem.setAddDelUser(mainUser.getId());
                                    messageItem.setSenderUserId(mainUser.getId());

                                    //save message
                                    MessageItemRepository.insert(appContext, messageItem);

                                    ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);

                                    resultReceiver.send(ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_CORRECT, bundle);
                                } else {
                                    Timber.i("LEAVE CHAT ERROR");
                                    resultReceiver.send(ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_ERROR, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        private void requestAddUsersToChat(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST ADD USER TO CHAT");
                final String[] seqs = data.getStringArray("USERS_SEQS");
                final long conversionId = data.getLong("CONVERSATION_ID");

                // Conversation ids below 1 are invalid, as are missing or empty seq arrays. The
                // error bundle is empty in those cases.
                if (seqs == null || seqs.length < 1 || conversionId < 1) {
                    resultReceiver.send(ResultReceiverErrorCodes.ADD_USERS_ERROR, new Bundle());
                    return;
                }

                final Bundle bundle = new Bundle();
                bundle.putLong("CONVERSATION_ID", conversionId);

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(ResultReceiverErrorCodes.ADD_USERS_ERROR, bundle);
                    }
                    return;
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                    if (conversationItem == null) {
                        resultReceiver.send(ResultReceiverErrorCodes.ADD_USERS_ERROR, bundle);
                        return;
                    }

                    // A chat without a server id gets one here, so the add request can name it
                    // even if it was never synced.
                    if (conversationItem.getExtConversationId() == null) {
                        conversationItem.setExtConversationId(UUID.randomUUID().toString());
                        ConversationRepository.update(appContext, conversationItem);
                    }
                    AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                    builder.withChatId(conversationItem.getExtConversationId());
                    // Unlike the chat-creation paths, this event is built from seqs rather than
                    // UserItems.
                    builder.withToUserSeqs(Arrays.asList(seqs));

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                boolean badChat = ((Reply) response).getErrorCode() == CODE_BAD_CHAT;
                                if (((Reply) response).isResult() || badChat) {
                                    // Membership rows are written only for users that
                                    // getUserItemForSeqs returns. The rows use no SetChat, so the
                                    // chat's sync state is left as it is.
                                    List<UserItem> userItems = UserItemRepository.getUserItemForSeqs(appContext, Arrays.asList(seqs));
                                    processAddUsers(((Reply) response).getResponse(), badChat, userItems, conversationItem, false);
                                    resultReceiver.send(ResultReceiverErrorCodes.ADD_USERS_CORRECT, bundle);
                                } else {
                                    Timber.i("ADD USERS ERROR");
                                    resultReceiver.send(ResultReceiverErrorCodes.ADD_USERS_ERROR, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * Marks the conversation's messages as read and reports their status to the server.
         */
        private void updateReadStatus(Message msg) {
            Timber.i("UPDATE MESSAGES STATUS");
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long conversionId = data.getLong("CONVERSATION_ID");
                final Bundle bundle = new Bundle();
                bundle.putLong("CONVERSATION_ID", conversionId);
                // The main user id comes from a cached preference. -1 means it was never stored,
                // and the request fails.
                final long userIdCached = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1L);
                if (userIdCached == -1) {
                    Timber.e("Wrong main user");
                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_ERROR, bundle);
                    return;
                }
                if (conversionId > 0) {
                    // The conversation's messages are marked read locally before anything is sent.
                    // Then the messages that still need a status report to the server are loaded.
                    MessageItemRepository.updateToMarkedAsRead(appContext, conversionId, userIdCached);
                    List<MessageItem> messageItemList = MessageItemRepository.getAllReadyForUpdateStatusMessages(appContext, conversionId);
                    if (messageItemList != null && messageItemList.size() > 0) {
                        Timber.i("UNREAD MESSAGES = %d", messageItemList.size());
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                        if (conversationItem != null) {
                            int unreadMessages = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, conversionId);
                            // Stores the unread count minus one when it is positive: 3 unread
                            // becomes 2, and 0 stays 0.
                            if (unreadMessages > 0) {
                                unreadMessages--;
                            }
                            conversationItem.setUnreadMessages(unreadMessages);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                        }

                        // The connection is checked only after the local marking, so a retry
                        // repeats the marking and the count before trying again.
                        if (!checkConnection()) {
                            if (!sendRetryMessage(msg)) {
                                Timber.i("Cant update status. Retry limit");
                                resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_ERROR, bundle);
                            }
                            return;
                        }
                        // A one-off thread waits up to 10 seconds, one countdown per report sent.
                        // If every answer arrives in time it reports CORRECT, otherwise ERROR,
                        // whether or not the answers were successes.
                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                        final CountDownLatch latch = new CountDownLatch(messageItemList.size());
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Timber.i("Start Countdown");
                                    boolean b = latch.await(10L, TimeUnit.SECONDS);
                                    if (b) {
                                        Timber.i("Unread latch reached zero");
                                    }
                                } catch (InterruptedException e) {
                                    Timber.e(e);
                                }
                                if (latch.getCount() == 0) {
                                    Timber.i("Countdown finished ok");
                                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_CORRECT, bundle);
                                } else {
                                    Timber.i("Countdown finished error");
                                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_ERROR, bundle);
                                }
                            }
                        });
                        // shutdown lets the waiting task finish but accepts no new ones, so the
                        // thread ends after reporting.
                        executorService.shutdown();

                        boolean readReceiptEnabled = preferences.getBoolean("READ_RECEIPT", true);
                        for (final MessageItem messageItemForReadStatus : messageItemList) {
                            final UpdateMessageStatus.Builder builder = new UpdateMessageStatus.Builder();
                            // With read receipts disabled, the reports use status d, the same
                            // status delivery reports use, instead of r.
                            if (readReceiptEnabled) {
                                builder.withStatus("r");
                            } else {
                                builder.withStatus("d");
                            }
                            UserItem messageSenderUser = UserItemRepository.getUserItemForId(appContext, messageItemForReadStatus.getSenderUserId());
                            builder.withAuthorSeq(messageSenderUser == null ? null : messageSenderUser.getSeq());
                            builder.withMessageId(messageItemForReadStatus.getExtMessageId());
                            final UpdateMessageStatus updateMessageStatus = builder.build(websocketManager.getRequestId());

                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    if (response != null && response.getType() == EventTypes.REPLY) {
                                        if (((Reply) response).isResult()) {
                                            final MessageItem messageItem = MessageItemRepository.getMessageItemWithExtId(appContext, messageItemForReadStatus.getExtMessageId());
                                            if (messageItem != null) {
                                                updateMessageState(messageItem, MessageItem.READ);
                                            }
                                        }
                                    }
                                    // Counted down for every answer, including errors and nulls,
                                    // so the latch tracks answers rather than successes.
                                    latch.countDown();
                                }
                            };
                            websocketManager.send(updateMessageStatus, listener);
                        }

                    } else {
                        // With nothing left to report, the unread count is stored only when it is
                        // positive, and success is reported.
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                        if (conversationItem != null) {
                            int unreadMessages = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, conversionId);
                            if (unreadMessages > 0) {
                                conversationItem.setUnreadMessages(unreadMessages);
                                ConversationRepository.updateWithEvent(appContext, conversationItem);
                            }
                        }
                        Timber.i("Countdown finished correct");
                        resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_CORRECT, bundle);
                    }
                } else {
                    Timber.i("Countdown finished error");
                    // A non-positive conversation id is reported as success.
                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_CORRECT, bundle);
                }
            }
        }

        /**
         * Sends delivery reports to the server.
         */
        private void updateDeliveredStatus(Message msg) {
            Timber.i("UPDATE MESSAGE STATUS D");
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long messageId = data.getLong("MESSAGE_ID");
                final Bundle bundle = new Bundle();
                bundle.putLong("MESSAGE_ID", messageId);
                final long userIdCached = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1L);
                if (userIdCached == -1) {
                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_ERROR, bundle);
                    return;
                }

                if (messageId > 0) {
                    final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, messageId);
                    if (messageItem == null || messageItem.getState() == null) {
                        resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_CORRECT, bundle);
                        return;
                    }
                    // A RECEIVED message is first moved to MARKED_AS_DELIVERED locally, and only
                    // messages in that state are reported. A retry therefore still finds the
                    // marked state and goes on.
                    if (messageItem.getState().intValue() == MessageItem.RECEIVED) {
                        updateMessageState(messageItem, MessageItem.MARKED_AS_DELIVERED);
                    }
                    // Messages in any other state end here without a result.
                    if (messageItem.getState() == null || messageItem.getState().intValue() != MessageItem.MARKED_AS_DELIVERED) {
                        return;
                    }

                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_ERROR, bundle);
                        }
                        return;
                    }
                    UpdateMessageStatus.Builder builder = new UpdateMessageStatus.Builder();
                    builder.withMessageId(messageItem.getExtMessageId());
                    final UserItem messageSenderUser = UserItemRepository.getUserItemForId(appContext, messageItem.getSenderUserId());
                    builder.withAuthorSeq(messageSenderUser == null ? null : messageSenderUser.getSeq());
                    builder.withStatus("d");
                    final UpdateMessageStatus updateMessageStatus = builder.build(websocketManager.getRequestId());

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            Timber.i("MESSAGE D UPDATED");
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                if (((Reply) response).isResult()) {

                                    // On success the message becomes DELIVERED with read receipts
                                    // on, or READ_FOR_MESSAGES_COUNT with them off, and the
                                    // conversation's unread count is recomputed.
                                    boolean readReceiptEnabled = preferences.getBoolean("READ_RECEIPT", true);
                                    updateMessageState(messageItem, readReceiptEnabled ? MessageItem.DELIVERED : MessageItem.READ_FOR_MESSAGES_COUNT);

                                    ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                                    if (conversationItem != null) {
                                        int count = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, messageItem.getConversationId());
                                        conversationItem.setUnreadMessages(count);
                                        ConversationRepository.updateWithEvent(appContext, conversationItem);
                                    }
                                }
                            }
                            // CORRECT is sent for every answer, including server errors and null
                            // replies.
                            resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_CORRECT, bundle);
                        }
                    };
                    websocketManager.send(updateMessageStatus, listener);
                } else {
                    resultReceiver.send(ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_CORRECT, bundle);
                }
            }
        }

        private void getMsisdns(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                String[] seqs = data.getStringArray("USERS_SEQS");
                List<String> ids = null;
                if (seqs != null) {
                    ids = Arrays.asList(seqs);
                    // Keeps only the seqs whose number is still unknown locally. When none remain,
                    // the request fails with a null bundle and no server call.
                    seqs = UserItemRepository.getEmptyMsisdnSeqs(appContext, ids);

                }
                Timber.i("GET MSISDNS: %s", ids);

                if (seqs == null || seqs.length < 1) {
                    resultReceiver.send(ResultReceiverErrorCodes.GET_MSISDN_ERROR, null);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    if (!checkConnection()) {
                        // Each retry reads the original seqs from the bundle and filters them
                        // again, so numbers filled in meanwhile are skipped.
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(ResultReceiverErrorCodes.GET_MSISDN_ERROR, bundle);
                        }
                        return;
                    }
                    GetMsisdns.Builder builder = new GetMsisdns.Builder();
                    builder.withSeqs(seqs);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                Timber.i("MSISDNS GET COMPLETED");
                                if (((Reply) response).isResult()) {
                                    JsonNode node = ((Reply) response).getResponse();
                                    if (node != null) {
                                        // UserMsisdnProcessor stores the returned numbers. The
                                        // result bundle lists the seqs that were asked for.
                                        UserMsisdnProcessor processor = new UserMsisdnProcessor();
                                        processor.process(appContext, null, node);
                                        resultReceiver.send(ResultReceiverErrorCodes.GET_MSISDN_OK, bundle);
                                    } else {
                                        resultReceiver.send(ResultReceiverErrorCodes.GET_MSISDN_ERROR, bundle);
                                    }
                                } else {
                                    resultReceiver.send(ResultReceiverErrorCodes.GET_MSISDN_ERROR, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        private void getUsers(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final String[] seqs = data.getStringArray("USERS_SEQS");
                Timber.i("GET USERS: %s", Arrays.toString(seqs));
                if (seqs == null || seqs.length < 1) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_GET_FINISHED_ERROR, null);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(ResultReceiverErrorCodes.USER_GET_FINISHED_ERROR, bundle);
                        }
                        return;
                    }

                    GetUsers.Builder builder = new GetUsers.Builder();
                    builder.withSeqs(seqs);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == EventTypes.REPLY) {
                                Timber.i("USER GET COMPLETED");
                                JsonNode node = ((Reply) response).getResponse();
                                // A result reply with a body counts as success even when users is
                                // missing or empty. Only a non-result or body-less reply fails.
                                if (((Reply) response).isResult() && node != null) {
                                    node = node.path("users");

                                    if (node.isArray() && node.size() > 0) {
                                        final UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.USER_GET_PROCESSOR);
                                        final ArrayNode arrayNode = (ArrayNode) node;
                                        final int size = arrayNode.size();

                                        // All returned users are processed in one
                                        // DatabaseOperationHelper.handleInTransaction call instead
                                        // of one call per user.
                                        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < size; i++) {
                                                    JsonNode node = arrayNode.get(i);
                                                    userItemProcessor.process(appContext, null, node);
                                                }
                                            }
                                        });
                                    }
                                    postResult(resultReceiver, ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT, bundle);
                                } else {
                                    postResult(resultReceiver, ResultReceiverErrorCodes.USER_GET_FINISHED_ERROR, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * Delivers the result through DatabaseOperationHelper.handle instead of sending it
         * directly from the callback.
         */
        private void postResult(final ResultReceiver resultReceiver, final int resultCode, final Bundle resultData) {
            DatabaseOperationHelper.handle(new Runnable() {
                @Override
                public void run() {
                    resultReceiver.send(resultCode, resultData);
                }
            });
        }

        /**
         * Get users basic information for 100 users
         */
        private void getUsersDataIfNotSynchronized() {
            // Silently skipped without a connection and not retried. It runs again when
            // ServiceHelper.newIntentGetUsersInfo is called after login or after a batch.
            if (!checkConnection()) return;

            LazyList<UserItem> userItems = UserItemRepository.getAllNotInitializedUsers(appContext, MAX_USER_GET_FOR_REQUEST);
            if (userItems != null && userItems.size() != 0) {
                Timber.i("GET USERS DATA");
                requestUserData(userItems);
                // The LazyList can be closed right after requestUserData, because that method
                // copies the seqs into an array before sending.
                userItems.close();
                return;
            } else {
                Timber.d("GET USERS DATA - no items");
                if (userItems != null)
                    userItems.close();
            }
        }

        /**
         * Checks each row again. Users without a seq or already initialized are skipped, and
         * nothing is sent when none qualify.
         */
        private void requestUserData(LazyList<UserItem> userItems) {
            GetUsers.Builder getUsersBuilder = new GetUsers.Builder();
            ArrayList<String> seqsList = new ArrayList<>(userItems.size());
            for (int i = 0; i < userItems.size(); i++) {
                UserItem userItem = userItems.get(i);
                if (userItem != null && !TextUtils.isEmpty(userItem.getSeq())
                        && Values.notTrue(userItem.getInformationInitialized())) {
                    seqsList.add(userItem.getSeq());
                }
            }
            if (!seqsList.isEmpty()) {
                final String[] seqs = new String[seqsList.size()];
                seqsList.toArray(seqs);
                getUsersBuilder.withSeqs(seqs);
                Timber.i("requestUserData: %s", seqsList);
                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(final ButtonEvent responseEvent) {
                        taskCounter.decrementAndGet();
                        // type 4 is a reply event
                        if (responseEvent != null && responseEvent.getType() == EventTypes.REPLY) {
                            DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                @Override
                                public void run() {
                                    processUsersGetResponse(responseEvent, seqs);
                                }
                            });
                        }
                    }
                };
                websocketManager.send(getUsersBuilder.build(websocketManager.getRequestId()), usersGetListener);
            }
        }

        private void processUsersGetResponse(ButtonEvent responseEvent, String[] seqs) {
            Timber.i("USER GET DONE");
            Reply reply = (Reply) responseEvent;
            if (reply.isResult()) {
                Timber.i("USER GET DONE RESULT TRUE");
                Context context = appContext;
                if (reply.getResponse() != null) {
                    JsonNode responseNode = reply.getResponse();
                    JsonNode usersNode = responseNode.path("users");
                    // users requested but not returned by the server are removed locally
                    List<String> readyToDelete = new ArrayList<>();
                    Collections.addAll(readyToDelete, seqs);
                    // Each returned user is processed and its seq is struck off the delete list.
                    // Example: asking for a, b and c and getting back a and c deletes b locally.
                    if (usersNode.isArray() && usersNode.size() > 0) {
                        UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.USER_GET_PROCESSOR);
                        ArrayNode arrayNode = (ArrayNode) usersNode;
                        int size = arrayNode.size();
                        for (int i = 0; i < size; i++) {
                            JsonNode jsonNode = arrayNode.get(i);
                            userItemProcessor.process(context, null, jsonNode);
                            JsonNode seqNode = jsonNode.path("seq");
                            if (seqNode.isTextual()) {
                                String seq = seqNode.asText();
                                readyToDelete.remove(seq);
                            }
                        }
                    }
                    if (mainUser == null) {
                        mainUser = UserItemRepository.getMainUserItem(context);
                    }
                    if (mainUser != null) {
                        for (String seq : readyToDelete) {
                            // The main user is never deleted this way, even when the server leaves
                            // it out.
                            if (!seq.equals(mainUser.getSeq())) {
                                UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
                                if (userItem != null) {
                                    LazyList<ConversationUserItem> conversationUserItems = null;
                                    // Memberships are removed first so no conversation row points
                                    // at the deleted user. The LazyList is closed in finally even
                                    // if a delete throws.
                                    try {
                                        conversationUserItems = ConversationUserItemRepository.getAllConvUserItemsForUserItemId(context,
                                                userItem.getId());
                                        if (conversationUserItems != null) {
                                            for (ConversationUserItem item : conversationUserItems) {
                                                ConversationUserItemRepository.deleteConversationUserItemWithId(context,
                                                        item.getId());
                                            }
                                        }
                                        Timber.d("delete with seq: %s", seq);
                                        UserItemRepository.deleteUserItemWithSeq(context, seq);
                                    } finally {
                                        if (conversationUserItems != null && !conversationUserItems.isClosed()) {
                                            conversationUserItems.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Asks for another batch while uninitialized users remain, so the backlog is
                    // fetched in rounds of at most MAX_USER_GET_FOR_REQUEST.
                    if (UserItemRepository.hasNotInitializedUsers(context)) {
                        ServiceHelper.newIntentGetUsersInfo(context);
                    }
                }
            }
        }

        private void requestDeleteChats(Message msg) {
        }

        /**
         * Sends every message row marked for deletion in a single DeleteMessage event. The rows
         * are removed locally only after the server confirms.
         */
        private void requestDeleteMessages(final Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                final List<MessageItem> messageItems = MessageItemRepository.getAllReadyForDeleteMessages(appContext);
                Timber.d("DeleteMessages: %d", messageItems == null ? -1 : messageItems.size());
                if (messageItems != null && messageItems.size() > 0) {
                    DeleteMessage.Builder deleteMessageBuilder = new DeleteMessage.Builder();
                    deleteMessageBuilder.withMessages(messageItems);
                    DeleteMessage deleteMessages = deleteMessageBuilder.build(websocketManager.getRequestId());
                    if (deleteMessages == null) {
                        Timber.d("requestDeleteMessages: skipped");
                    } else {
                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener deleteMessagesListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent responseEvent) {
                                taskCounter.decrementAndGet();
                                if (responseEvent != null && responseEvent.getType() == EventTypes.REPLY) {
                                    processDeleteMessagesResponse((Reply) responseEvent, messageItems, msg);
                                }
                            }
                        };
                        websocketManager.send(deleteMessages, deleteMessagesListener);
                    }
                }
            }
        }

        private void processDeleteMessagesResponse(Reply reply, List<MessageItem> messageItems, Message msg) {
            if (reply.isResult()) {
                for (MessageItem messageItem : messageItems) {
                    ConversationItem conversation = ConversationRepository.getConversationItemForId(appContext,
                            messageItem.getConversationId());
                    if (conversation != null) {
                        // the deleted message was the conversation's last one, so pick a new last message
                        MessageItem lastMessage = conversation.getMessageItem();
                        if (lastMessage != null && lastMessage.getExtMessageId() != null
                                && lastMessage.getExtMessageId().equals(messageItem.getExtMessageId())) {
                            ConversationRepository.updateLastEnteredMessage(appContext, conversation);
                        }
                    }
                }
                // Rows are deleted after the last-message checks, which compare against rows still
                // in the database.
                MessageItemRepository.deleteMessages(appContext, messageItems);
            } else {
                // On a server error the whole batch is retried. The retry loads the pending list
                // again, so rows marked in the meantime are included.
                sendRetryMessage(msg);
            }
        }

        private void updateDeviceInfo(final Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                // Drops other queued UPDATE_DEVICE_INFO messages, so a burst of requests sends a
                // single SetDevice.
                handler.removeMessages(6);
                final ButtonDeviceInfoManager deviceInfoManager = ButtonDeviceInfoManager.getInstance();
                final SetDevice.Builder setDeviceBuilder = deviceInfoManager.createSetDeviceRequestBuilder(appContext);
                // When the manager returns no builder the request ends without sending.
                if (setDeviceBuilder == null) {
                    Timber.i("DEVICE SET: skipped");
                } else {
                    Timber.i("DEVICE SET");
                    // startedRequest and finishedRequest bracket the request on
                    // ButtonDeviceInfoManager; finishedRequest runs for every answer, null
                    // included.
                    deviceInfoManager.startedRequest();
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        @SuppressLint("CommitPrefEdits")
                        public void response(ButtonEvent responseEvent) {
                            taskCounter.decrementAndGet();
                            deviceInfoManager.finishedRequest();
                            if (responseEvent != null && responseEvent.getType() == EventTypes.REPLY) {
                                Timber.i("DEVICE SET DONE");
                                Reply reply = (Reply) responseEvent;
                                if (reply.isResult() && reply.getResponse() != null) {
                                    // The server's dev_id is stored as DEV_ID along with two sent
                                    // flags. sendCallMessage reads DEV_ID as its sending device,
                                    // and CallManager is given it when calls are available.
                                    JsonNode devId = reply.getResponse().path("dev_id");
                                    if (devId.isTextual()) {
                                        String devIdString = devId.asText();
                                        preferences.edit().putString("DEV_ID", devIdString)
                                                .putBoolean("DEV_ID_SENT", true)
                                                .putBoolean("INITIAL_SET_DEVICE_SENT", true).apply();
                                        if (callAvailable) {
                                            CallManager.getInstance(appContext).setDeviceId(devIdString);
                                        }
                                    }
                                    deviceInfoManager.updateFinished(setDeviceBuilder);
                                } else {
                                    // Only a non-result or body-less reply is retried. A null
                                    // answer ends without a retry.
                                    sendRetryMessage(msg);
                                }
                            }
                        }
                    };
                    websocketManager.send(setDeviceBuilder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * Ends the session: stops reconnection, closes the socket, unpublishes the manager, clears
         * the call notification, turns off network change listening and stops the service. The
         * manager object is kept, so a later connect sees it disconnected and replaces it.
         */
        private void disconnectFromServer() {
            if (websocketManager != null) {
                websocketManager.stopReconnect();
                websocketManager.disconnect();
                setCurrentWebsocketManager(null);
            }
            NotificationManager.clearCallNotification(appContext);
            ConnectionState.listenNetworkChanges(false);
            stopSelf();
        }

        private ResultReceiver getResultReceiver(Bundle data) {
            // Falls back to EmptyResultReceiver.INSTANCE, so handlers never need a null check
            // before send.
            ResultReceiver resultReceiver = (ResultReceiver) data.getParcelable("RESULT_RECEIVER");
            if (resultReceiver == null) {
                resultReceiver = EmptyResultReceiver.INSTANCE;
            }
            return resultReceiver;
        }

        private void updateUserInfo(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                // The main user row is updated in memory field by field below and saved only on
                // success.
                final UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                Timber.d("updateUserInfo: %s", userItem);
                if (userItem == null) {
                    resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, null);
                } else if (!checkConnection()) {
                    // On a failed connection check the retry, or the error, is handled first.
                    // Then, with EXTRA_FORCE_CONNECT, a connection is forced so that the retry can
                    // succeed.
                    if (!sendRetryMessage(msg)) {
                        Timber.d("updateUserInfo: connection failed");
                        resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, null);
                    }
                    boolean forceConnect = data.getBoolean("EXTRA_FORCE_CONNECT");
                    if (forceConnect) {
                        forceConnection(false);
                    }
                } else {
                    // Examples of the check below: a bundle holding only RESULT_RECEIVER gives an
                    // error; a single data key without a receiver passes; an empty bundle without
                    // a receiver gives an error.
                    Set<String> keys = data.keySet();
                    // a bundle holding nothing but the result receiver carries no user data
                    if (keys != null && (keys.size() != 1 || resultReceiver == EmptyResultReceiver.INSTANCE)
                            && (keys.size() != 0 || resultReceiver != EmptyResultReceiver.INSTANCE)) {
                        final SetUser.Builder builder = new SetUser.Builder();
                        // Each present key goes into the event and onto the in-memory main user.
                        // The row is saved only after the server confirms, so a failed request
                        // leaves the database unchanged.
                        builder.withFrom(userItem.getSeq());

                        if (keys.contains("USER_FIRST_NAME")) {
                            String firstName = data.getString("USER_FIRST_NAME");
                            builder.withFirstName(firstName);
                            userItem.setFirstName(firstName);
                        }
                        if (keys.contains("USER_LAST_NAME")) {
                            String lastName = data.getString("USER_LAST_NAME");
                            builder.withLastName(lastName);
                            userItem.setLastName(lastName);
                        }
                        if (keys.contains("USER_EMAIL")) {
                            String email = data.getString("USER_EMAIL");
                            builder.withEmail(email);
                            userItem.setEmail(email);
                        }
                        if (keys.contains("USER_BIRTHDAY")) {
                            String birthday = data.getString("USER_BIRTHDAY");
                            builder.withBirthday(birthday);
                            userItem.setBirthday(birthday);
                        }
                        if (keys.contains("USER_GENDER")) {
                            String gender = data.getString("USER_GENDER");
                            builder.withGender(gender);
                            userItem.setGender(gender);
                        }
                        if (keys.contains("USER_LIVE_IN")) {
                            String liveIn = data.getString("USER_LIVE_IN");
                            builder.withLiveIn(liveIn);
                            userItem.setLiveIn(liveIn);
                        }
                        if (keys.contains("USER_RELATIONSHIP")) {
                            String relationship = data.getString("USER_RELATIONSHIP");
                            builder.withRelationship(relationship);
                            userItem.setRelationship(relationship);
                        }
                        if (keys.contains("USER_AVATAR_ID")) {
                            String avatarId = data.getString("USER_AVATAR_ID");
                            builder.withExtAvatarId(avatarId);
                            userItem.setExtAvatarId(avatarId);
                            // The avatar bucket defaults to the current media bucket when
                            // USER_AVATAR_BUCKET is absent.
                            String avatarBucket = data.getString("USER_AVATAR_BUCKET", MediaBucketProvider.getMediaBucket());
                            builder.withAvatarBucket(avatarBucket);
                            userItem.setAvatarBucket(avatarBucket);
                        }
                        if (keys.contains("USER_FB_ID")) {
                            String fbId = data.getString("USER_FB_ID");
                            builder.withFbId(fbId);
                            userItem.setFbId(fbId);
                        }
                        if (keys.contains("USER_USE_FB_AVATAR")) {
                            boolean useFbAvatar = data.getBoolean("USER_USE_FB_AVATAR");
                            builder.withUseFacebookAvatar(useFbAvatar);
                            userItem.setUseFacebookAvatar(useFbAvatar);
                        }
                        if (keys.contains("USER_COVER_ID")) {
                            String coverId = data.getString("USER_COVER_ID");
                            builder.withExtCoverId(coverId);
                            userItem.setExtCoverId(coverId);
                        }
                        if (keys.contains("USER_STATUS")) {
                            String status = data.getString("USER_STATUS");
                            builder.withStatus(status);
                            userItem.setStatus(status);
                        }
                        // Operator values are sent but not stored on the user. On success they are
                        // saved in preferences as the last values sent.
                        final String opco = data.getString("OPCO", null);
                        if (opco != null) {
                            builder.withOpco(opco);
                        }
                        final String opcoStatus = data.getString("OPCO_STATUS", null);
                        if (opcoStatus != null) {
                            builder.withOpcoStatus(opcoStatus);
                        }

                        if (keys.contains("USER_LOCATION")) {
                            double[] locationArray = data.getDoubleArray("USER_LOCATION");
                            // A two-element array is [longitude, latitude], so [24.9, 60.2] sets
                            // longitude 24.9 and latitude 60.2. An empty array clears the
                            // location, and other lengths are ignored.
                            if (locationArray != null && locationArray.length == 2) {
                                builder.withLocation(locationArray[0], locationArray[1]);
                                userItem.setLongitude(locationArray[0]);
                                userItem.setLatitude(locationArray[1]);
                                userItem.setHasLocation(true);
                            } else if (locationArray != null && locationArray.length == 0) {
                                builder.withEmptyLocation();
                                userItem.setLongitude(null);
                                userItem.setLatitude(null);
                                userItem.setHasLocation(false);
                            }
                        }
                        // Turning location off also clears the stored coordinates.
                        if (keys.contains("USER_LOCATION_ON")) {
                            boolean userLocationOn = data.getBoolean("USER_LOCATION_ON");
                            userItem.setHasLocation(userLocationOn);
                            if (!userLocationOn) {
                                userItem.setLongitude(null);
                                userItem.setLatitude(null);
                            }
                            builder.withLocationOn(userLocationOn);
                        }
                        if (keys.contains("USER_LAST_SEEN")) {
                            boolean enableLastSeen = data.getBoolean("USER_LAST_SEEN");
                            userItem.setPrefLastSeen(enableLastSeen);
                            builder.withEnableLastSeen(enableLastSeen);
                        }
                        if (keys.contains("USER_SHOW_ME")) {
                            boolean enableSearch = data.getBoolean("USER_SHOW_ME");
                            userItem.setPrefSearch(enableSearch);
                            builder.withEnableSearch(enableSearch);
                        }
                        if (keys.contains("PREF_BIRTHDAY")) {
                            boolean enableBirthday = data.getBoolean("PREF_BIRTHDAY");
                            userItem.setPrefBirthday(enableBirthday);
                            builder.withEnableBirthday(enableBirthday);
                        }
                        if (keys.contains("PREF_GENDER")) {
                            boolean enableGender = data.getBoolean("PREF_GENDER");
                            userItem.setPrefGender(enableGender);
                            builder.withEnableGender(enableGender);
                        }
                        if (keys.contains("PREF_RELATIONSHIP")) {
                            boolean enableRelationship = data.getBoolean("PREF_RELATIONSHIP");
                            userItem.setPrefRelationship(enableRelationship);
                            builder.withEnableRelationship(enableRelationship);
                        }
                        if (keys.contains("PREF_LIVEIN")) {
                            boolean enableLiveIn = data.getBoolean("PREF_LIVEIN");
                            userItem.setPrefLiveIn(enableLiveIn);
                            builder.withEnableLiveIn(enableLiveIn);
                        }

                        SetUser setUserObject = builder.build(appContext, websocketManager.getRequestId());

                        // An event with nothing to send is reported as success at once, with no
                        // server call.
                        if (setUserObject.isEmpty()) {
                            Timber.d("setUserObject empty");
                            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, null); // nothing to send
                        } else {
                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent responseEvent) {
                                    taskCounter.decrementAndGet();
                                    if (responseEvent != null && responseEvent.getType() == EventTypes.REPLY) {
                                        Reply reply = (Reply) responseEvent;
                                        Timber.i("UPDATE USER DONE: %b", reply.isResult());
                                        if (reply.isResult()) {
                                            // locationOnly narrows the local update. Only other
                                            // kinds of change refresh the contact entry and
                                            // trigger unsent media.
                                            boolean locationOnly = builder.isLocationOnly();
                                            Timber.i("locationOnly: %b", locationOnly);
                                            UserItemRepository.update(appContext, userItem, true, locationOnly, false);
                                            if (!locationOnly) {
                                                CombinedContactRepository.updateStateForUserItem(appContext, userItem);
                                                MediaSenderService.startSendingNotSentMedia(appContext);
                                            }
                                            if (opco != null) {
                                                preferences.edit().putString("SDK_OPCO_SENT", opco).apply();
                                            }
                                            if (opcoStatus != null) {
                                                preferences.edit().putString("SDK_OPCO_STATUS_SENT", opcoStatus).apply();
                                            }
                                            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, null);
                                        } else {
                                            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, null);
                                        }
                                    } else {
                                        resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, null);
                                    }
                                }
                            };
                            websocketManager.send(setUserObject, userSetListener);
                        }
                    } else {
                        resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, null);
                    }
                }
            }
        }

        private void searchByEmail(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_EMAIL_ERROR, null);
                    }
                    return;
                }

                // Checked after the connection test, so an empty email fails only once a
                // connection exists.
                String email = data.getString("EXTRA_EMAIL");
                if (TextUtils.isEmpty(email)) {
                    resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_EMAIL_ERROR, null);
                    return;
                }

                SearchUser.Builder builder = new SearchUser.Builder();
                builder.withEmail(email);
                SearchUser searchUser = builder.build(NetworkService.this.websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) { //take users
                                JsonNode response = reply.getResponse();
                                if (response != null) {
                                    JsonNode usersNode = response.path("users");
                                    // In the processor callback, a null user reports an error.
                                    // Otherwise the user gets state 0 when it had none, is
                                    // inserted or updated, and its seq is returned.
                                    if (!usersNode.isMissingNode()) {
                                        UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.SEARCH_USER_PROCESSOR);
                                        userItemProcessor.process(appContext, null, usersNode, new UserItemProcessor.OnUserParsed() {
                                            @Override
                                            public void parsed(UserItem userItem) {
                                                if (userItem == null) {
                                                    resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_EMAIL_ERROR, null);
                                                } else {
                                                    if (userItem.getUserState() == null) {
                                                        userItem.setUserState(0);
                                                    }
                                                    Timber.d("parsed: %s", userItem);

                                                    if (userItem.getId() == null) {
                                                        UserItemRepository.insert(appContext, userItem);
                                                    } else {
                                                        UserItemRepository.update(appContext, userItem);
                                                    }
                                                    CombinedContactRepository.updateStateForUserItem(appContext, userItem);

                                                    Bundle data = new Bundle();
                                                    data.putString("USER_SEQ", userItem.getSeq());
                                                    resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_EMAIL_CORRECT, data);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else { //search error
                                resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_EMAIL_ERROR, null);
                            }
                        }
                    }
                };

                NetworkService.this.websocketManager.send(searchUser, responseListener);
            }
        }

        private void searchByName(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_ERROR, null);
                    }
                    return;
                }
                final String searchText = data.getString("SEARCH_TEXT");
                if (TextUtils.isEmpty(searchText)) {
                    resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_ERROR, null);
                    return;
                }
                // The main user is loaded here so processNode can leave it out of the results.
                if (mainUser == null) {
                    mainUser = UserItemRepository.getMainUserItem(appContext);
                }
                SearchUser.Builder builder = new SearchUser.Builder();
                builder.withPrefix(searchText);
                SearchUser searchUser = builder.build(NetworkService.this.websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response != null) {
                                    JsonNode usersNode = response.path("users");
                                    // Results are kept in SearchUsersByNameManager, and the bundle
                                    // only echoes SEARCH_TEXT. An empty or missing users array
                                    // clears the stored results and still reports success.
                                    if (usersNode.isArray()) {
                                        ArrayNode usersArray = (ArrayNode) usersNode;
                                        int size = usersArray.size();
                                        if (size > 0) {
                                            ArrayList<CombinedContact> users = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                processNode(usersArray, users, i);
                                            }
                                            SearchUsersByNameManager.getInstance().setUsers(users);
                                            Bundle data = new Bundle();
                                            data.putString("SEARCH_TEXT", searchText);
                                            resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_CORRECT, data);
                                        } else {
                                            SearchUsersByNameManager.getInstance().setUsers(null);
                                            Bundle data = new Bundle();
                                            data.putString("SEARCH_TEXT", searchText);
                                            resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_CORRECT, data);
                                        }
                                    } else {
                                        SearchUsersByNameManager.getInstance().setUsers(null);
                                        Bundle data = new Bundle();
                                        data.putString("SEARCH_TEXT", searchText);
                                        resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_CORRECT, data);
                                    }
                                }
                            } else { //search error
                                resultReceiver.send(ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_ERROR, null);
                            }
                        }
                    }

                    // Builds a display-only contact from a result's base object without saving
                    // anything. The main user and entries without a text seq or an object base are
                    // skipped.
                    private void processNode(ArrayNode usersArray, ArrayList<CombinedContact> users, int i) {
                        JsonNode node = usersArray.get(i);
                        JsonNode seqNode = node.path("seq");
                        if (seqNode.isTextual()) {
                            if (mainUser == null) {
                                mainUser = UserItemRepository.getMainUserItem(appContext);
                            }
                            // the main user is left out of the search results
                            if (!mainUser.getSeq().equals(seqNode.asText())) {
                                JsonNode baseNode = node.path("base");
                                if (baseNode.isObject()) {
                                    UserItem userItem = new UserItem();
                                    userItem.setSeq(seqNode.asText());

                                    JsonNode fname = baseNode.path("fname");
                                    if (fname.isTextual()) {
                                        userItem.setFirstName(fname.asText());
                                    }
                                    JsonNode lname = baseNode.path("lname");
                                    if (lname.isTextual()) {
                                        userItem.setLastName(lname.asText());
                                    }
                                    JsonNode avatarIdNode = baseNode.path("avatar_id");
                                    if (avatarIdNode.isTextual()) {
                                        userItem.setExtAvatarId(avatarIdNode.asText());
                                    }
                                    JsonNode avatarBucketNode = baseNode.path("avatar_bucket");
                                    if (avatarBucketNode.isTextual()) {
                                        userItem.setAvatarBucket(avatarBucketNode.asText());
                                    }
                                    JsonNode coverIdNode = baseNode.path("cover_id");
                                    if (coverIdNode.isTextual()) {
                                        userItem.setExtCoverId(coverIdNode.asText());
                                    }
                                    JsonNode fbIdNode = baseNode.path("fb_id");
                                    if (fbIdNode.isTextual()) {
                                        userItem.setFbId(fbIdNode.asText());
                                    }
                                    JsonNode useFbAvatarNode = baseNode.path("use_fb_avatar");
                                    if (useFbAvatarNode.isBoolean()) {
                                        userItem.setUseFacebookAvatar(useFbAvatarNode.asBoolean());
                                    }
                                    CombinedContact contact = CombinedContactRepository.fakeForUserItem(userItem);
                                    // An empty composed name becomes null.
                                    String displayName = ButtonTextUtils.composeUserName(userItem, "");
                                    if (TextUtils.isEmpty(displayName)) {
                                        displayName = null;
                                    }
                                    contact.setDisplayName(displayName);
                                    users.add(contact);
                                }
                            }
                        }
                    }
                };

                NetworkService.this.websocketManager.send(searchUser, responseListener);
            }
        }

        private void sendCallMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                int callMessageType = data.getInt("SEND_CALL_MESSAGE_TYPE");
                final String id = data.getString("EXTRA_ID");
                String order = data.getString("CALL_ORDER");
                // The call message type selects CallManager's failure and completion result codes.
                int errorType = CallManager.getInstance(appContext).getErrorType(callMessageType);
                final int completeType = CallManager.getInstance(appContext).getCompleteType(callMessageType);
                final ResultReceiver resultReceiver = getResultReceiver(data);
                if (!checkConnection()) {
                    // arg1 counts the retries; give up after the tenth
                    if (msg.arg1 == MAX_RETRYS_CALL) {
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString("EXTRA_ID", id);
                        errorBundle.putInt("VOE_ERROR", 0);
                        resultReceiver.send(errorType, errorBundle);
                    } else {
                        Message message = obtain();
                        // MESSAGES.SEND_CALL_MESSAGE is 15, the same code that brought the request
                        // here.
                        message.what = MESSAGES.SEND_CALL_MESSAGE;
                        message.setData(data);
                        message.arg1 = msg.arg1 + 1;
                        handler.sendMessageDelayed(message, 1000);
                    }
                } else {
                    Timber.i("CALL EVENT");

                    if (mainUser == null) {
                        mainUser = UserItemRepository.getMainUserItem(appContext);
                    }

                    String to = data.getString("USER_SEQ");
                    String[] devices = data.getStringArray("TO_DEVICES");
                    byte[] callMessage = data.getByteArray("CALL_MESSAGE_DATA");

                    // The device id is cached after the first read. Until updateDeviceInfo stores
                    // DEV_ID, call messages fail with VOE_ERROR 1.
                    if (deviceId == null) {
                        deviceId = preferences.getString("DEV_ID", null);
                    }
                    if (deviceId == null) {
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString("EXTRA_ID", id);
                        errorBundle.putInt("VOE_ERROR", 1);
                        resultReceiver.send(errorType, errorBundle);
                        Timber.e("CALL MESSAGE NOT DELIVER, deviceId == null ");
                    } else {
                        CallEvent.Builder builder = new CallEvent.Builder(callMessageType);
                        builder.withData(callMessage);
                        builder.withId(id);
                        builder.withToDevices(devices);
                        builder.withFromDevice(deviceId);
                        builder.withFromUser(mainUser);
                        builder.withToSeq(to);
                        builder.withOrder(order);

                        Timber.i(builder.toString());

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent event) {
                                taskCounter.decrementAndGet();
                                if (event != null && event.getType() == EventTypes.REPLY) {

                                    Timber.i("CALL EVENT COMPLETED");

                                    // EXTRA_ID is echoed in both outcomes so the caller can match
                                    // the answer to its message.
                                    Bundle errorBundle = new Bundle();
                                    errorBundle.putString("EXTRA_ID", id);

                                    Reply reply = (Reply) event;
                                    if (reply.isResult()) {
                                        resultReceiver.send(completeType, errorBundle);
                                    } else {
                                        errorBundle.putInt("VOE_ERROR", 1);
                                        resultReceiver.send(errorType, errorBundle);
                                    }
                                }
                            }
                        };
                        NetworkService.this.websocketManager.send(builder.build(NetworkService.this.websocketManager.getRequestId()), responseListener);
                    }
                }
            }
        }


        /**
         * Skipped without a connection and not retried. SendContactsManager counts its own
         * requests in taskCounter, and on completion profiles are fetched again and the search
         * index is rebuilt.
         */
        private void sendContacts() {
            Timber.d("sendContacts");

            if (!checkConnection()) {
                return;
            }

            SendContactsManager.getInstance().sendContacts(appContext, websocketManager, taskCounter, new SendContactsManager.OnCompleteListener() {
                @Override
                public void onComplete() {
                    ServiceHelper.newIntentGetUsersInfo(appContext);
                    ServiceHandler.this.reindexContacts();
                }
            });
        }

        /* This method requests verification of the provided
         * msisdnB and the msisdnA requesting.
         */
        private void requestVeonOut(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                // Fails immediately without a connection; there is no retry.
                if (!checkConnection()) {
                    resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_ERROR, null);
                    return;
                }
                String msisdnA = data.getString("EXTRA_MSISDN");
                String msisdnB = data.getString("MSISDN_B");
                VeonOut.Builder builder = new VeonOut.Builder();
                builder.withMsisdnA(msisdnA).withMsisdnB(msisdnB);
                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_ERROR, null);
                                } else {
                                    JsonNode state = response.path("state");
                                    // Success needs state verified and a text msisdn, which is
                                    // returned under EXTRA_MSISDN.
                                    if ((state.isTextual()) && ("verified".equals(state.asText()))) {
                                        JsonNode msisdnNode = response.path("msisdn");
                                        if (msisdnNode.isTextual()) {
                                            Bundle data = new Bundle();
                                            data.putString("EXTRA_MSISDN", msisdnNode.asText());
                                            resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_OK, data);
                                            return;
                                        }
                                    }
                                    resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_ERROR, null);
                                }
                            } else {
                                Bundle data = new Bundle();
                                data.putString("ERROR", reply.getError());
                                resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_ERROR, data);
                            }
                        } else {
                            resultReceiver.send(ResultReceiverErrorCodes.VEON_OUT_ERROR, null);
                        }
                    }
                };

                VeonOut veonOut = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(veonOut, listener);
            }
        }

        /**
         * Sends a text message as an SMS. The outcome is recorded only in the message row's state,
         * because there is no result receiver.
         */
        private void requestSmsOut(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                long messageId = data.getLong("MESSAGE_ID", -1);
                final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, messageId);
                if (messageItem == null) {
                    Timber.w("No message: %d", messageId);
                    return;
                } else {
                    Timber.d("SmsOut: %s", messageItem);
                }
                final ConversationItem conversation = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                if (conversation == null) {
                    Timber.w("No conversation: %s", messageItem);
                    messageSendError(messageItem);
                    return;
                }

                // No retry without a connection: the message goes straight to SEND_ERROR.
                if (!checkConnection()) {
                    messageSendError(messageItem);
                    return;
                }

                SendSms.Builder builder = new SendSms.Builder();
                // The sender is the onboarding number stored by requestCheckPin, and the recipient
                // is the conversation's DATA1.
                builder.withMsisdn(this.preferences.getString("ONBOARDING_PHONE_NUMBER", null));
                builder.withMsisdnOut(conversation.getDATA1());
                builder.withText(messageItem.getText());
                builder.withTimezone(Utils.getTimezone());
                builder.withOpco(this.preferences.getString("SDK_OPCO", null));
                builder.withTagline(data.getString("TAGLINE"));

                taskCounter.incrementAndGet();
                updateMessageState(messageItem, MessageItem.SEND_STARTED);
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        NetworkService.this.taskCounter.decrementAndGet();
                        if (event != null && event.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    messageSendError(messageItem);
                                } else {
                                    JsonNode limitNode = response.path("limit");
                                    if (limitNode.canConvertToInt()) {
                                        // The returned limit is stored as SMS_OUT_LIMIT when it
                                        // converts to int.
                                        preferences.edit().putInt("SMS_OUT_LIMIT", limitNode.asInt()).apply();
                                    }
                                    updateMessageState(messageItem, MessageItem.SEND_COMPLETE);
                                }
                            } else {
                                messageSendError(messageItem);
                            }
                        } else {
                            messageSendError(messageItem);
                        }
                    }
                };

                SendSms event = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(event, listener);
            }
        }

        private void requestGetSmsLimit(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(ResultReceiverErrorCodes.GET_SMS_LIMIT_ERROR, null);
                    }
                    return;
                }

                GetSmsLimit.Builder builder = new GetSmsLimit.Builder();

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == EventTypes.REPLY) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    setSmsLimit(resultReceiver, -1, -1);
                                } else {
                                    JsonNode limitNode = response.path("limit");
                                    JsonNode totalNode = response.path("total");
                                    // Missing or non-numeric fields become -1. Example: a body of
                                    // {limit: 5} gives limit 5 and total -1.
                                    setSmsLimit(resultReceiver, limitNode.canConvertToInt() ? limitNode.asInt() : -1, totalNode.canConvertToInt() ? totalNode.asInt() : -1);
                                }
                            } else {
                                resultReceiver.send(ResultReceiverErrorCodes.GET_SMS_LIMIT_ERROR, null);
                            }
                        } else {
                            resultReceiver.send(ResultReceiverErrorCodes.GET_SMS_LIMIT_ERROR, null);
                        }
                    }
                };

                GetSmsLimit event = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(event, listener);
            }
        }

        /**
         * Stores both values, -1 included, before reporting, so readers of SMS_OUT_LIMIT and
         * SMS_OUT_TOTAL see the same numbers as the receiver.
         */
        private void setSmsLimit(ResultReceiver resultReceiver, int limit, int total) {

            preferences.edit()
                    .putInt("SMS_OUT_LIMIT", limit)
                    .putInt("SMS_OUT_TOTAL", total)
                    .apply();

            Bundle data = new Bundle();
            data.putInt("SMS_LIMIT", limit);
            data.putInt("SMS_TOTAL", total);
            resultReceiver.send(ResultReceiverErrorCodes.GET_SMS_LIMIT_OK, data);
        }

        private void messageSendError(MessageItem messageItem) {
            updateMessageState(messageItem, MessageItem.SEND_ERROR);
        }

        /**
         * Sets the state and saves it through updateWithEvent. Every state change this handler
         * makes to an existing message goes through here.
         */
        private void updateMessageState(MessageItem messageItem, int state) {
            messageItem.setState(state);
            MessageItemRepository.updateWithEvent(appContext, messageItem);
        }

    }

    /**
     * Names for the Message.what codes used by onStartCommand and handleMessage. The dispatch code
     * uses numeric literals, so both must be kept in step by hand.
     */
    private static class MESSAGES {

        final static int CONNECT = 1;
        final static int DISCONNECT = 2;
        final static int SEND_MESSAGES = 3;
        final static int UPDATE_USER_INFO = 5;
        final static int UPDATE_DEVICE_INFO = 6;
        final static int REQUEST_USERS_INFO = 7;

        final static int GET_USERS = 8;

        final static int SEARCH_BY_EMAIL = 9;
        final static int SEARCH_BY_NAME = 10;

        final static int SEND_CONTACTS = 12;
        final static int UPDATE_READ_MESSAGES_STATUS = 13;
        final static int UPDATE_DELIVERED_MESSAGES_STATUS = 14;

        final static int SEND_CALL_MESSAGE = 15;
        final static int CALL_ENQUERY_TURN = 16;

        final static int INVITE_USER = 17;
        final static int ACCEPT_INVITE_USER = 18;

        final static int UPDATE_CHAT = 19;
        final static int ADD_USERS_TO_CHAT = 20;
        final static int LEAVE_CHAT = 21;

        final static int INCOMING_CALL_FROM_NOTIFICATION = 22;
        final static int TYPING = 23;

        final static int DELETE_FRIEND = 24;
        final static int UNDELETE_FRIEND = 25;

        final static int MUTE_CONVERSATION = 26;
        final static int KICK_USER = 27;

        final static int DELETE_MESSAGES = 36;

        final static int DELETE_CHATS = 37;

        //SignS3Url
        final static int SIGN_S3_URL = 39;

        final static int LOGOUT = 40;
        final static int CHANGE_MSISDN = 41;
        final static int CHECK_PIN = 42;

        final static int CANCEL_ACCOUNT = 43;
        final static int CANCEL_INVITE = 44;

        final static int GET_STATE = 47;
        final static int PUSH_NOTIFICATION = 48;
        final static int GET_MSISDNS = 49;

        final static int VERIFY_EMAIL = 50;
        final static int VERIFY_EMAIL_PIN = 51;

        final static int VEON_OUT = 52;

        final static int SMS_OUT = 53;

        final static int GET_SMS_LIMIT = 54;


    }
}
