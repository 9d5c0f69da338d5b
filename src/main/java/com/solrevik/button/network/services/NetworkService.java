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
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkService extends Service {

    public static final int DEFAULT_DISCONNECT_TIMEOUT_FOR_CALL = 60;
    /**
     * Disconnect delays are in seconds, the unit disconnect() schedules with.
     */
    private static final int DEFAULT_DISCONNECT_TIMEOUT = 10;
    private static final int DEFAULT_DISCONNECT_TIMEOUT_FOR_REPLY_MESSAGE = 30;
    public static final String CONNECT_ACTION = "CONNECT_ACTION";
    public static final String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final String INCOMING_CALL_FROM_NOTIFICATION = "INCOMING_CALL_FROM_NOTIFICATION";
    public static final String DISCONNECT_ACTION = "DISCONNECT_ACTION";
    private static final String TAG = "NetworkService";
    public static final String SEND_MESSAGES_ACTION = "SEND_MESSAGES_ACTION";
    private static final String EXTRA_TIMEOUT = "TIMEOUT";
    private static final int CODE_BAD_CHAT = 1013;
    private static final int CODE_NO_INVITE = 1016;
    private static final int CODE_MESSAGE_EXISTS = 1018;

    public static final String UPDATE_USER_INFO_ACTION = "UPDATE_USER_INFO_ACTION";
    public static final String UPDATE_DEVICE_INFO_ACTION = "UPDATE_DEVICE_INFO_ACTION";
    public static final String REQUEST_GET_ALL_USERS_INFO_ACTION = "REQUEST_GET_ALL_USERS_INFO_ACTION";
    public static final String REQUEST_GET_USERS = "GET_USERS_ACTION";
    public static final String REQUEST_GET_MSISDNS = "REQUEST_GET_MSISDNS";
    /**
     * Intents are matched on the string value, which differs from the constant name here; changing
     * the string breaks any sender using the old value.
     */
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

    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    private static final int WAKE_TIME_DEFAULT = 60000;

    public static final String EXTRA_ACCEPT_INVITE = "ACCEPT_INVITE";
    public static final String EXTRA_NOTIFIED = "NOTIFIED";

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

    public static final String EXTRA_USER_BIRTHDAY_PREF = "PREF_BIRTHDAY";
    public static final String EXTRA_OPCO = "OPCO";
    public static final String EXTRA_PIN = "EXTRA_PIN";
    public static final String EXTRA_PREF_GENDER = "PREF_GENDER";
    public static final String EXTRA_PREF_LIVE_IN = "PREF_LIVEIN";
    public static final String EXTRA_PREF_RELATIONSHIP = "PREF_RELATIONSHIP";

    public static final String EXTRA_MSISDN = "EXTRA_MSISDN";
    public static final String EXTRA_TAGLINE = "TAGLINE";
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_OPCO_STATUS = "OPCO_STATUS";
    public static final String EXTRA_TOKEN_TO = "TOKEN_TO";
    public static final String EXTRA_TOKEN_FROM = "TOKEN_FROM";

    public static final String USERS = "users";
    public static final String EXTRA_USERS_SEQS = "USERS_SEQS";

    public static final String EXTRA_USER_SEQ = "USER_SEQ";

    public static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    public static final String EXTRA_CONVERSATION_EXT_ID = "CONVERSATION_EXT_ID";
    public static final String EXTRA_CONVERSATION_AVATAR_ID = "AVATAR_ID";
    public static final String EXTRA_NEW_CONVERSATION_NAME = "CONVERSATION_NAME";
    public static final String EXTRA_CONVERSATION_MUTE = "CONVERSATION_MUTE";
    public static final String EXTRA_CONVERSATION_MUTE_EXP = "CONVERSATION_MUTE_EXP";

    public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_ERROR = "ERROR";

    public static final String EXTRA_CALL_MESSAGE_TYPE = "SEND_CALL_MESSAGE_TYPE";
    public static final String EXTRA_CALL_MESSAGE_DATA = "CALL_MESSAGE_DATA";
    public static final String EXTRA_CALL_ORDER = "CALL_ORDER";

    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    public static final String EXTRA_TO_DEVICES = "TO_DEVICES";

    public static final String EXTRA_SEARCH_TEXT = "SEARCH_TEXT";
    public static final String EXTRA_USER_AVATAR_BUCKET = "USER_AVATAR_BUCKET";

    public static final String EXTRA_CALL_ID = "CALL_ID";
    public static final String EXTRA_CALL_TYPE = "CALL_TYPE";
    public static final String EXTRA_FILE_NAME = "FILE_NAME";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_BUCKET = "BUCKET";

    public static final String EXTRA_MSISDN_B = "MSISDN_B";
    public static final String EXTRA_SSRC_A = "SSRC_A";
    public static final String EXTRA_SSRC_B = "SSRC_B";
    public static final String EXTRA_CRYPTO_A = "CRYPTO_A";
    public static final String EXTRA_CRYPTO_B = "CRYPTO_B";
    public static final String EXTRA_TURN_IP = "TURN_IP";
    public static final String EXTRA_FORCE_CONNECT = "EXTRA_FORCE_CONNECT";
    private static final String SIGNED_URL = "SIGNED_URL";

    public static final String EXTRA_SMS_LIMIT = "SMS_LIMIT";
    public static final String EXTRA_SMS_TOTAL = "SMS_TOTAL";

    /**
     * Two threads run the delayed disconnect checks, so they run off both the main thread and the
     * handler thread.
     */
    private ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(2);
    /**
     * Count of unfinished tasks; any value at or below zero lets a scheduled disconnect go ahead.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);
    private ScheduledFuture<?> disconnectFuture;
    private ServiceHandler handler;
    private WebsocketManager websocketManager;
    /**
     * Counts disconnect checks that found tasks still pending. It is reset only when a forced
     * disconnect fires.
     */
    private int disconnectCounter;
    private boolean callAvailable;
    private PowerManager.WakeLock lock;
    private static final int WAKE_TIME_CALL = 90000;

    public static final int MAX_USER_GET_FOR_REQUEST = 100;
    /**
     * Dropped in full when a disconnect is forced while tasks are pending.
     */
    private ArrayList<Pair<Long, Message>> replyMessages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getLooper() below waits until this thread has started its looper, so the handler exists
        // before the first onStartCommand.
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), 1);
        thread.start();

        Looper looper = thread.getLooper();
        handler = new ServiceHandler(looper);
        ExecutorUtils.setBgHandlerPriority(handler);

        // Read once per service instance; a resource change takes effect only after the service is
        // recreated.
        callAvailable = getResources().getBoolean(R.bool.call_available);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: all work arrives as intents through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                Timber.i("START COMMAND %s", action);
                // Each action is forwarded to the handler thread as a numbered message (1 = connect, 2 = disconnect)
                switch (action) {
                    case CONNECT_ACTION:
                        // A pending disconnect must not fire after a new connect request.
                        // cancel(true) may interrupt a check that is already running.
                        if (disconnectFuture != null) {
                            disconnectFuture.cancel(true);
                            disconnectFuture = null;
                        }
                        // Also drop a disconnect already queued on the handler, so the queue
                        // cannot end up disconnected after this connect.
                        handler.removeMessages(2);
                        // Connect is queued only when there is no manager or it reports not
                        // connected; repeated CONNECT_ACTIONs do not stack.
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
                        // Each what code here is the only link between an action and its handling
                        // on the handler thread, so codes must stay distinct across all cases.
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
                        // -1 when the intent has no message id.
                        long id = intent.getLongExtra(EXTRA_MESSAGE_ID, -1);
                        Message message = handler.obtainMessage(3);
                        // This path uses arg1 = 0 and the boxed id in obj in addition to the
                        // extras bundle.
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
        // If the process is killed, the system does not restart the service with a null intent.
        // Work still queued on the handler is lost.
        return Service.START_NOT_STICKY;
    }

    private void sendMessage(int what, Intent intent) {
        Message msg = handler.obtainMessage(what);
        // With no extras, getExtras() returns null and the handler then sees an empty Bundle from
        // getData().
        msg.setData(intent.getExtras());
        msg.sendToTarget();
    }

    private void disconnect(Intent intent) {
        // A missing extra, or an explicit -1, falls back to the default. Zero runs the check at
        // once.
        int timeout = intent.getIntExtra(EXTRA_TIMEOUT, -1);

        if (timeout == -1) {
            timeout = DEFAULT_DISCONNECT_TIMEOUT;
        }

        Timber.i("disconnect, timeout: %d", timeout);

        // Each call overwrites disconnectFuture, so only the newest scheduled check can be
        // cancelled by CONNECT_ACTION.
        disconnectFuture = scheduleExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                final Context appContext = getApplicationContext();
                final ServiceHelper serviceHelper = ((BaseApplication)appContext).getServiceHelper();

                // The disconnect is dropped, not postponed; another DISCONNECT_ACTION is needed
                // once the app leaves the foreground.
                if (serviceHelper.isInForeground()) {
                    Timber.i("Disconnect canceled: app is in foreground");
                    return;
                }

                // Reconnect attempts stop even when the disconnect itself is deferred below.
                if (websocketManager != null) {
                    websocketManager.stopReconnect();
                }

                // state 7: a call is in progress
                if (callAvailable && CallManager.getInstance(appContext).getState() == 7) {
                    Timber.i("CALL WHILE IN BACKGROUND");
                    // Re-checks every 5 seconds for as long as the call lasts. This path does not
                    // touch disconnectCounter.
                    delayedDisconnect(5);
                    return;
                }

                Timber.i("NOT FINISHED TASKS: %d", taskCounter.get());

                if (taskCounter.get() <= 0) {
                    if (handler != null) {
                        // Remove any queued connect first, so it cannot run after the disconnect.
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // Worked example from zero with the default delay: checks at 10 s, 15 s and 20
                    // s defer, raising the counter to 3. The check at 25 s raises it to 4 and
                    // forces the disconnect.
                    disconnectCounter ++;
                    if (disconnectCounter > 3) {
                        disconnectCounter = 0;
                        // Forcing abandons the count of outstanding tasks and any held replies, so
                        // the next connection starts with none pending.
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
     * Goes through startService so that onStartCommand stores the new future, which CONNECT_ACTION
     * can then cancel.
     */
    private void delayedDisconnect(int timeout) {
        Intent intent = new Intent(getApplicationContext(), NetworkService.class)
                .putExtra(EXTRA_TIMEOUT, timeout)
                .setAction(NetworkService.DISCONNECT_ACTION);
        startService(intent);
    }

    /**
     * Creates one partial wake lock lazily and returns the same instance on every later call.
     * Synchronized so that concurrent callers cannot create two.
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
     * Inner class: its field initializers call the service's getApplicationContext(), so it must
     * be built only after the service has a context, as onCreate does.
     */
    public class ServiceHandler extends Handler {

        /**
         * 3 * 1000 ms = 3 seconds.
         */
        private static final long RETRY_DELAY_MILLIS = 3 * 1000;
        private static final int MAX_RETRYS = 3;
        /**
         * Call traffic allows 10 retries against 3 for everything else.
         */
        private static final int MAX_RETRYS_CALL = 10;

        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        private String deviceId;
        private UserItem mainUser;

        ServiceHandler(Looper looper) {
            super(looper);
        }

    }
}
