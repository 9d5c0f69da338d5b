/*
 * Runs the onboarding login flow as a started service that owns one websocket connection. Intents
 * arrive on the main thread; onStartCommand turns them into messages for a ServiceHandler on its
 * own HandlerThread, which connects, registers the device and sends the OnbSdk login request. A
 * login first sends a SetDevice request when no device id has been acknowledged, and both requests
 * retry every 3 seconds while the socket is not connected. A shared taskCounter of unanswered
 * requests makes a scheduled disconnect wait, and outcomes go back to the caller through the
 * ResultReceiver passed in the intent extras.
 */
package com.solrevik.button.stories.onboarding.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.Utils;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.DataHelper;
import com.solrevik.button.utils.EmptyResultReceiver;
import com.solrevik.button.utils.EncryptHelper;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.SetDevice;
import com.solrevik.button.websocket.events.sign.OnbSdk;
import com.jaldatro.common.timber.Timber;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Clients drive the service only through startService with one of the three public actions; onBind
 * returns null, so it cannot be bound.
 */
public class OnboardingService extends Service {
    public static final String ONB_SDK_ACTION = "ONB_SDK_ACTION";
    public static final String CONNECT_ACTION = "CONNECT_ACTION";
    public static final String DISCONNECT_ACTION = "DISCONNECT_ACTION";
    /**
     * Extra read by DISCONNECT_ACTION: the delay in seconds before the disconnect check runs, with
     * -1 standing for "use the default".
     */
    private static final String EXTRA_TIMEOUT = "TIMEOUT";
    /**
     * Delay used when a disconnect is postponed because requests are still unanswered;
     * DEFAULT_DISCONNECT_TIMEOUT_SEC applies to the first check.
     */
    private static final int DISCONNECT_TIMEOUT_SEC = 5;
    private static final int DEFAULT_DISCONNECT_TIMEOUT_SEC = 10;
    /**
     * Extra key under which callers put the ResultReceiver that gets ONB_SDK_OK or ONB_SDK_ERROR.
     */
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_PIN = "EXTRA_PIN";
    /**
     * Result bundle key holding either the server error text or the localized no-connection
     * message.
     */
    public static final String EXTRA_ERROR = "EXTRA_ERROR";
    /**
     * Created, replaced and cleared by the handler thread, and also read from the main thread when
     * DISCONNECT_ACTION stops reconnection.
     */
    private WebsocketManager websocketManager;
    /**
     * Set to null by the DESTROY message, so code running after destruction checks it before
     * posting.
     */
    private ServiceHandler handler;
    private Context appContext;
    /**
     * Runs the delayed disconnect checks; shut down in onDestroy.
     */
    private ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(2);
    /**
     * The latest scheduled disconnect check; CONNECT_ACTION cancels it so a new connect is not
     * torn down by an older disconnect request.
     */
    private ScheduledFuture<?> disconnectFuture;
    /**
     * How many times in a row a disconnect check found unanswered requests; reset to 0 once it
     * passes 3 and the disconnect is forced.
     */
    private int disconnectCounter;
    /**
     * Requests sent but not yet answered; incremented before each send and decremented in each
     * response listener.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);
    /**
     * Resource flag; when false, CallManager is never created or given a device id.
     */
    private boolean callAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        // All handler work runs on this one thread, so connect, disconnect and request steps are
        // processed one at a time in queue order.
        HandlerThread mHandlerThread = new HandlerThread(this.getClass().getSimpleName(), 0);
        mHandlerThread.start();

        appContext = getApplicationContext();
        handler = new ServiceHandler(mHandlerThread.getLooper());
        ExecutorUtils.setBgHandlerPriority(handler);

        callAvailable = getResources().getBoolean(R.bool.call_available);
    }

    @Override
    public void onDestroy() {
        // Pending connects, retries and disconnects are dropped first so DESTROY is the next
        // message handled; it closes the socket and quits the looper on the handler thread.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MESSAGES.DESTROY);
        // shutdownNow cancels any scheduled disconnect check.
        scheduleExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            Timber.i("START COMMAND: %s", action);

            if (action != null) {
                switch (action) {
                    case ONB_SDK_ACTION:
                        // The intent extras, including the ResultReceiver, travel to the handler
                        // thread as the message data; arg1 starts at 0 and counts retries.
                        sendMessage(MESSAGES.ONB_SDK, intent);
                        break;
                    case CONNECT_ACTION:
                        // Cancelling the pending disconnect and removing any queued DISCONNECT
                        // keeps a connect request from being undone right after it is made.
                        if (disconnectFuture != null) {
                            disconnectFuture.cancel(true);
                        }

                        handler.removeMessages(MESSAGES.DISCONNECT);
                        handler.sendEmptyMessage(MESSAGES.CONNECT);
                        break;
                    case DISCONNECT_ACTION:
                        if (websocketManager != null) {
                            websocketManager.stopReconnect();
                        }

                        // A missing extra and an explicit -1 both mean 10 seconds.
                        int disconnectTimeout = intent.getIntExtra(EXTRA_TIMEOUT, -1);
                        if (disconnectTimeout == -1) {
                            disconnectTimeout = DEFAULT_DISCONNECT_TIMEOUT_SEC;
                        }

                        //delayed disconnect, postponed again while requests are still pending
                        disconnectFuture = scheduleExecutor.schedule(new Runnable() {
                            @Override
                            public void run() {
                                Timber.i("NOT FINISHED TASKS: %d", taskCounter.get());
                                if (taskCounter.get() <= 0) {
                                    if (handler != null) {
                                        // A queued CONNECT is removed so it cannot reopen the
                                        // socket after the DISCONNECT message stops the service.
                                        handler.removeMessages(MESSAGES.CONNECT);
                                        handler.sendEmptyMessage(MESSAGES.DISCONNECT);
                                    }
                                } else {
                                    disconnectCounter++;
                                    if (disconnectCounter > 3) {
                                        disconnectCounter = 0;
                                        taskCounter.set(0);
                                        if (handler != null) {
                                            handler.removeMessages(MESSAGES.CONNECT);
                                            handler.sendEmptyMessage(MESSAGES.DISCONNECT);
                                        } else if (websocketManager != null) {
                                            websocketManager.disconnect();
                                        }
                                    } else {
                                        // Rescheduling goes through a new service intent, so the
                                        // next check replaces disconnectFuture like any other
                                        // DISCONNECT_ACTION.
                                        delayedDisconnect(DISCONNECT_TIMEOUT_SEC);
                                    }
                                }
                            }
                        }, disconnectTimeout, TimeUnit.SECONDS);
                        break;
                }
            }
        }
        // The system does not recreate the service with a null intent after killing it; a new
        // intent restarts it.
        return START_NOT_STICKY;
    }

    private void sendMessage(int msgType, Intent intent) {
        Message msg = Message.obtain(handler, msgType);
        // Message.getData creates an empty bundle when the intent had no extras, so onbSdk still
        // runs and reports through the empty receiver.
        msg.setData(intent.getExtras());
        handler.sendMessage(msg);
    }

    /**
     * Routes a disconnect through onStartCommand so that the timeout and task-count logic there
     * apply.
     */
    private void delayedDisconnect(int timeout) {
        Intent disconnectIntent = new Intent(appContext, OnboardingService.class);
        disconnectIntent.putExtra(EXTRA_TIMEOUT, timeout);
        disconnectIntent.setAction(OnboardingService.DISCONNECT_ACTION);
        startService(disconnectIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callback from updateDeviceInfo: true only after a successful SetDevice reply, false for
     * every other outcome.
     */
    interface OnDeviceInfoUpdateListener {
        void onResult(boolean isSent);
    }

    /**
     * Handles every MESSAGES value on the HandlerThread; the nested helpers share the service
     * fields and are only called from that thread.
     */
    class ServiceHandler extends Handler {
        /**
         * An ONB_SDK request is retried with arg1 0, 1 and 2, each 3 seconds apart, and fails at
         * arg1 3, so a login waits about 9 seconds for a connection.
         */
        private static final int MAX_RETRYS = 3;
        private static final long RETRY_DELAY_MILLIS = 3000;

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGES.CONNECT:
                    connectToServer();
                    break;
                case MESSAGES.DISCONNECT:
                    disconnectFromServer();
                    break;
                case MESSAGES.DESTROY:
                    closeSocket();
                    handler.removeCallbacksAndMessages(null);
                    // Quitting the looper ends the HandlerThread; the handler is cleared
                    // afterwards so response listeners and executor tasks can see the service was
                    // destroyed.
                    handler.getLooper().quit();
                    handler = null;
                    break;
                case MESSAGES.ONB_SDK:
                    onbSdk(msg);
                    break;
            }
        }

        /**
         * Falls back to EmptyResultReceiver so later code can send results without null checks.
         */
        private ResultReceiver getResultReceiver(Bundle bundle) {
            ResultReceiver resultReceiver = bundle.getParcelable(RESULT_RECEIVER);
            if (resultReceiver == null) {
                resultReceiver = EmptyResultReceiver.INSTANCE;
            }
            return resultReceiver;
        }

        /**
         * Device info must be sent when the stored id was never acknowledged, the language is not
         * marked as sent, or no id is stored.
         */
        private boolean needUpdateDeviceInfo() {
            SharedPreferences pref = PreferencesHelper.getPreferences(appContext);
            String devId = pref.getString("DEV_ID", null);
            boolean isDevIdSent = pref.getBoolean("DEV_ID_SENT", false);
            boolean isLangSent = ButtonDeviceInfoManager.getInstance().isLangSent();

            return !isDevIdSent || !isLangSent || TextUtils.isEmpty(devId);
        }

        /**
         * Sends the SetDevice request and stores the device id from the reply. The listener gets
         * false when there is no connection (checkConnection also starts a reconnect), when no
         * request builder is returned, or when the reply is missing, not a result or has no
         * response body.
         */
        private void updateDeviceInfo(final OnDeviceInfoUpdateListener listener) {
            Timber.d("updateDeviceInfo");

            if (!checkConnection()) {
                if (listener != null) {
                    listener.onResult(false);
                }
            } else {
                final ButtonDeviceInfoManager deviceInfoManager = ButtonDeviceInfoManager.getInstance();
                final SetDevice.Builder setDeviceBuilder = deviceInfoManager.createSetDeviceRequestBuilder(appContext);
                if (setDeviceBuilder != null) {
                    Timber.i("STARTED DEVICE SET");
                    // startedRequest and finishedRequest bracket the request in
                    // ButtonDeviceInfoManager; the taskCounter increment delays a scheduled
                    // disconnect until the reply comes.
                    deviceInfoManager.startedRequest();
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void response(ButtonEvent buttonEvent) {
                            taskCounter.decrementAndGet();
                            deviceInfoManager.finishedRequest();
                            // type 4 is a reply
                            if (buttonEvent != null && buttonEvent.getType() == EventTypes.REPLY) {
                                Timber.i("DEVICE SET DONE");
                                Reply replyEvent = (Reply) buttonEvent;
                                if (replyEvent.isResult()) {
                                    if (replyEvent.getResponse() != null) {
                                        // path() returns a missing node rather than null, so a
                                        // reply without dev_id skips the save but still counts as
                                        // success below.
                                        JsonNode devIdNode = replyEvent.getResponse().path("dev_id");
                                        if (devIdNode.isTextual()) {
                                            String devId = devIdNode.asText();

                                            // Marking DEV_ID_SENT and storing a non-empty id makes
                                            // needUpdateDeviceInfo return false for the
                                            // language-independent checks next time.
                                            PreferencesHelper.getPreferences(appContext).edit()
                                                    .putString("DEV_ID", devId)
                                                    .putBoolean("DEV_ID_SENT", true)
                                                    .putBoolean("INITIAL_SET_DEVICE_SENT",true).apply();

                                            if(callAvailable) {
                                                CallManager.getInstance(appContext).setDeviceId(devId);
                                            }
                                        }

                                        // Reached for every result reply with a body, whether or
                                        // not dev_id was present; startOnbSdk then rejects the
                                        // login if DEV_ID is still empty.
                                        deviceInfoManager.updateFinished(setDeviceBuilder);

                                        if (listener != null) {
                                            listener.onResult(true);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onResult(false);
                                        }
                                    }

                                } else {
                                    if (listener != null) {
                                        listener.onResult(false);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResult(false);
                                }
                            }
                        }
                    };
                    // The request id is taken from this manager when the request is built, so the
                    // reply is matched to this listener.
                    websocketManager.send(setDeviceBuilder.build(websocketManager.getRequestId()), userSetListener);
                } else {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        }

        /**
         * Ensures one websocket manager is connecting or connected and registers it with
         * NetworkStatusManager.
         */
        private void connectToServer() {
            Timber.i("Connect: state: %s", websocketManager != null ? websocketManager.getState() : "null");

            if (websocketManager != null) {
                WebsocketManager.WebSocketManagerState state = websocketManager.getState();
                // A manager that is already active or logging in is left as is, so repeated
                // CONNECT messages do nothing.
                if (state == WebsocketManager.WebSocketManagerState.CONNECTING ||
                        state == WebsocketManager.WebSocketManagerState.CONNECTED ||
                        state == WebsocketManager.WebSocketManagerState.RECONNECTION ||
                        state == WebsocketManager.WebSocketManagerState.RECONNECTING ||
                        state == WebsocketManager.WebSocketManagerState.LOGIN) {
                    return;
                }
            }

            // A manager that is disconnecting or disconnected is shut down and replaced rather
            // than reused.
            if (websocketManager == null || websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTING ||
                    websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTED) {
                if (websocketManager != null) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                }
                websocketManager = new WebsocketManager();
            }

            setCurrentWebsocketManager(websocketManager);
            CallManager callManager = null;
            if(callAvailable){
                callManager = CallManager.getInstance(appContext);
            }
            // The null second argument and the optional CallManager are passed through as given;
            // connect is only tried when init reports it is ready.
            boolean readyForConnect = websocketManager.init(appContext, null, callManager);

            if (readyForConnect) {
                boolean initiated = websocketManager.connect();
                // If the connect was not started, the manager is dropped and a new CONNECT is
                // queued on this handler, so the next attempt builds a fresh manager.
                if (!initiated) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                    websocketManager = null;

                    setCurrentWebsocketManager(null);

                    //for some reason connection is not initiated try to send connect again!
                    sendEmptyMessage(MESSAGES.CONNECT);
                }
            }
        }

        /**
         * stopSelf leads to onDestroy, which queues DESTROY to finish the handler thread.
         */
        private void disconnectFromServer() {
            closeSocket();
            stopSelf();
        }

        private void closeSocket() {
            if (websocketManager != null) {
                websocketManager.stopReconnect();
                websocketManager.disconnect();
                // Unregistering with NetworkStatusManager happens only when a manager existed;
                // websocketManager itself keeps its reference here.
                setCurrentWebsocketManager(null);
            }
        }

        /**
         * True only with network available and a live manager in the CONNECTED state; LOGIN,
         * CONNECTING and the reconnect states all count as not connected.
         */
        private boolean checkConnection() {
            boolean isConnected = ConnectionState.isConnected() &&
                    websocketManager != null && !websocketManager.isDead() &&
                    websocketManager.getState() == WebsocketManager.WebSocketManagerState.CONNECTED;

            if (!isConnected) {
                // Side effect: every failed check asks the service to connect when the network is
                // up.
                tryToReconnect();
            }

            return isConnected;
        }

        /**
         * Without network nothing is started, and the caller's retry messages keep waiting.
         */
        private void tryToReconnect() {
            Timber.d("Try to reconnect: %b", ConnectionState.isConnected());
            if (ConnectionState.isConnected()) {
                Intent connectIntent = new Intent(OnboardingService.this, OnboardingService.class).setAction(OnboardingService.CONNECT_ACTION);
                startService(connectIntent);
                // Each reconnect also schedules a default disconnect, so a connection opened only
                // for a retry is closed 10 seconds later once no requests are pending.
                delayedDisconnect(DEFAULT_DISCONNECT_TIMEOUT_SEC);
            }
        }

        /**
         * Entry point for a login request. While not connected it re-posts itself every 3 seconds
         * until MAX_RETRYS; once connected it sends device info first when needed and then calls
         * startOnbSdk.
         */
        private void onbSdk(final Message msg) {
            Timber.d("onbSdk");

            final Bundle bundle = msg.getData();

            if (bundle != null) {
                final ResultReceiver resultReceiver = getResultReceiver(bundle);

                if (!checkConnection()) {
                    // Equality works because only this branch increments arg1 on the way back
                    // here, and it stops at 3.
                    if (msg.arg1 == MAX_RETRYS) {
                        resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                    } else {
                        // Passing the bundle as obj lets removeMessages below match this request's
                        // retries by identity.
                        final Message retryMsg = Message.obtain(handler, MESSAGES.ONB_SDK, bundle);
                        retryMsg.setData(bundle);
                        retryMsg.arg1 = msg.arg1 + 1;
                        handler.sendMessageDelayed(retryMsg, RETRY_DELAY_MILLIS);
                    }
                } else {
                    if (handler != null) {
                        //connected now, so drop this request's pending retries
                        handler.removeMessages(MESSAGES.ONB_SDK, bundle);
                    }

                    Timber.d("onbSdk 2");
                    if (needUpdateDeviceInfo()) {
                        updateDeviceInfo(new OnDeviceInfoUpdateListener() {
                            @Override
                            public void onResult(boolean isSent) {
                                if (isSent) {
                                    // This message is never queued; it only carries the data and
                                    // the next attempt count into startOnbSdk.
                                    final Message retryMsg = Message.obtain();
                                    retryMsg.what = MESSAGES.ONB_SDK;
                                    retryMsg.setData(bundle);
                                    retryMsg.arg1 = msg.arg1 + 1;
                                    startOnbSdk(retryMsg, resultReceiver);
                                } else {
                                    resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                }
                            }
                        });
                    } else {
                        startOnbSdk(msg, resultReceiver);
                    }
                }
            }
        }

        /**
         * Parse data and start login Request
         */
        private void startOnbSdk(final Message msg, final ResultReceiver resultReceiver) {
            // Builds the OnbSdk request from stored SDK profile values and handles its reply.
            Timber.d("startOnbSdk");

            final Bundle bundle = msg.getData();

            if (bundle != null) {
                if (!checkConnection()) {
                    // Uses >= because arg1 can already be raised by one from the device info path.
                    if (msg.arg1 >= MAX_RETRYS) {
                        // This path sends the localized no-connection text in the result bundle,
                        // unlike the retry limit in onbSdk, which sends no bundle.
                        connectionError(resultReceiver, ResultReceiverErrorCodes.ONB_SDK_ERROR);
                    } else {
                        Message retryMsg = Message.obtain();
                        retryMsg.what = msg.what;
                        // The retry is queued as ONB_SDK, so it goes back through onbSdk and
                        // checks again whether device info must be sent.
                        retryMsg.obj = bundle;
                        retryMsg.setData(bundle);
                        retryMsg.arg1 = msg.arg1 + 1;
                        handler.sendMessageDelayed(retryMsg, RETRY_DELAY_MILLIS);
                    }
                } else {
                    SharedPreferences pref = PreferencesHelper.getPreferences(appContext);

                    String devId = pref.getString("DEV_ID", null);

                    // A device id is required; without a successful SetDevice reply that stored
                    // one, the login fails right away.
                    if (TextUtils.isEmpty(devId)) {
                        resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                    } else {
                        String zone = appContext.getString(R.string.zone);

                        String opco = pref.getString("SDK_OPCO", null);
                        String opcoStatus = pref.getString("SDK_OPCO_STATUS", null);

                        OnbSdk.Builder builder = new OnbSdk.Builder().withDevId(devId)
                                .withCc(DataHelper.getCountryCode(appContext))
                                .withIdmCc(pref.getString("SDK_CC", null))
                                .withEmail(pref.getString("SDK_EMAIL",null))
                                .withFirstName(pref.getString("SDK_FNAME",null))
                                .withLastName(pref.getString("SDK_LNAME",null))
                                .withMsisdn(pref.getString("SDK_MSISDN",null))
                                .withIdmId(pref.getString("SDK_ID",null))
                                .withIdmToken(pref.getString("SDK_TOKEN",null))
                                .withOpcoStatus(opcoStatus)
                                .withOpco(opco)
                                .withIsNew(pref.getBoolean("SDK_IS_NEW", false));

                        // An empty zone resource is sent as null, not as an empty string.
                        if (TextUtils.isEmpty(zone)) {
                            zone = null;
                        }

                        OnbSdk onbSdk = builder.withZone(zone)
                                .withIsMigration(pref.getBoolean("SDK_MIGRATION", false))
                                .build(websocketManager.getRequestId());

                        // Counted as unanswered until the listener runs, which keeps a scheduled
                        // disconnect from closing the socket mid-login.
                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener userAuthListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent buttonEvent) {
                                taskCounter.decrementAndGet();
                                //check that we are not in detached state
                                if (handler != null) {
                                    // type 4 is a reply
                                    if (buttonEvent != null && buttonEvent.getType() == EventTypes.REPLY) {
                                        Reply replyEvent = (Reply) buttonEvent;
                                        if (replyEvent.isResult()) { // result=true
                                            JsonNode jsonNode = replyEvent.getResponse();
                                            if (jsonNode == null) {
                                                resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                            } else {
                                                JsonNode status = jsonNode.path("state");
                                                String statusString = null;
                                                if (status.isTextual()) {
                                                    statusString = status.asText();
                                                }

                                                // Only the exact state "verified" counts; a missing,
                                                // non-text or other state value is an error with no
                                                // bundle.
                                                if (TextUtils.isEmpty(statusString) || !statusString.equals("verified")) {
                                                    resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                                } else {
                                                    //in case of 'verified' status - means that sdk auth passed
                                                    JsonNode seqNode = jsonNode.path("seq");

                                                    String seq = null;
                                                    if (seqNode.isTextual()) {
                                                        seq = seqNode.asText();
                                                    }

                                                    // seq must be non-empty text and token must be text;
                                                    // either check failing gives an error.
                                                    if (TextUtils.isEmpty(seq)) {
                                                        resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                                    } else {
                                                        JsonNode tokenNode = jsonNode.path("token");
                                                        if (!tokenNode.isTextual()) {
                                                            resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                                        } else {
                                                            String token = tokenNode.asText();
                                                            // Only the uppercased output of
                                                            // EncryptHelper.hashSha256 of the token is kept as
                                                            // T1, not the token itself.
                                                            String t1 = EncryptHelper.hashSha256(token).toUpperCase();

                                                            // Saves the session values with the server time,
                                                            // records which opco values were sent, and clears
                                                            // the migration flag so the next login sends false.
                                                            pref.edit().putString("SEQ", seq)
                                                                    .putString("T1", t1)
                                                                    .putLong("S_T2", Utils.currentServerTime(appContext))
                                                                    .putString("SDK_OPCO_SENT", opco)
                                                                    .putString("SDK_OPCO_STATUS_SENT", opcoStatus)
                                                                    .remove("SDK_MIGRATION")
                                                                    .apply();

                                                            //successfully login
                                                            resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_OK, null);
                                                        }
                                                    }
                                                }
                                            }
                                        } else { // result=false
                                            // A reply with result false passes the server error
                                            // text to the caller under EXTRA_ERROR.
                                            Bundle bundle = new Bundle();
                                            bundle.putString(EXTRA_ERROR, replyEvent.getError());
                                            resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, bundle);
                                        }
                                    } else {
                                        // Covers a null event and any event type other than a
                                        // reply.
                                        resultReceiver.send(ResultReceiverErrorCodes.ONB_SDK_ERROR, null);
                                    }
                                }
                            }
                        };

                        websocketManager.send(onbSdk, userAuthListener);
                    }
                }
            }
        }
    }

    /**
     * Sends the given code with the localized no-connection message under EXTRA_ERROR.
     */
    private void connectionError(ResultReceiver resultReceiver, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ERROR, getString(R.string.no_connection));
        resultReceiver.send(resultCode, bundle);
    }

    /**
     * what values for ServiceHandler messages.
     */
    private static class MESSAGES {
        static final int CONNECT = 1;
        static final int DISCONNECT = 2;
        static final int DESTROY = 3;
        static final int ONB_SDK = 11;
    }

    /**
     * Registers or clears this service's manager with NetworkStatusManager under the "ONBOARDING"
     * key.
     */
    private void setCurrentWebsocketManager(WebsocketManager websocketManager) {
        NetworkStatusManager.getInstance().setCurrentWebsocketManager(websocketManager, "ONBOARDING");
    }
}
