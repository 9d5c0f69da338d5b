/*
 * Keeps one OkHttp WebSocket to the server that speaks MessagePack, matches replies to requests by
 * request id, and rebuilds the socket when it drops. init builds the socket, and OkHttp starts
 * connecting as soon as it is created; connect then only moves the state machine and checks the
 * network. The listener's onOpen runs the login handshake, onMessage resolves pending listeners
 * and cancels their timeouts, and onClosed or onFailure fail every pending request. Every state
 * change goes through setManagerState, which notifies listeners and, on DISCONNECTED, asks
 * handleReconnect whether to schedule a timed rebuild through doReconnect.
 */
package com.solrevik.button.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solvarel.network.socket.SocketClientProvider;
import com.solvarel.network.socket.SocketMessage;
import com.solvarel.network.socket.SocketProcessor;
import com.solvarel.network.socket.login.SocketInteractor;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.msgpack.jackson.dataformat.MessagePackFactory;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.CONNECTED;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.CONNECTING;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.DISCONNECTED;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.DISCONNECTING;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.LOGIN;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.RECONNECTING;
import static com.solrevik.button.websocket.WebsocketManager.WebSocketManagerState.RECONNECTION;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class WebsocketManager {
    /**
     * Error code put into the failed Reply objects built here when there is no socket or login
     * fails.
     */
    private static final int ABNORMAL_RESULT = -2929;
    public static final int DEFAULT_PING_INTERVAL = 10_000;
    /**
     * Number of request timeouts in a row, with no reply in between, that force a full disconnect
     * and rebuild.
     */
    private static final int TIMEOUTS_TO_RECONNECT = 3;
    private static final int RECONNECT_INITIAL_INTERVAL = 1500;
    /**
     * Ceiling for reconnectCount and the default for InitParams.maxReconnect.
     */
    private static final int RECONNECT_COUNT = 15;
    /**
     * Measured in seconds, since startTimeout uses TimeUnit.SECONDS.
     */
    private static final long COMMAND_TIMEOUT = 40;
    private static final int NORMAL_CLOSURE = 1000;
    private static final String HEADER_WEBSOCKET_PROTOCOL = "sec-websocket-protocol";
    private static final String MESSAGE_PACK = "msgpack";
    private static final String NORMAL_CLOSURE_REASON = "client started socket closure";

    private final AtomicBoolean isInitialised = new AtomicBoolean(false);
    private final AtomicInteger reconnectCount = new AtomicInteger();
    private final AtomicInteger requestId = new AtomicInteger();
    private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Pending requests keyed by request id; an entry is removed by whichever comes first: the
     * reply, the timeout, or a disconnect.
     */
    private final Map<Integer, ResponseListener> responseListeners = new ConcurrentHashMap<>();
    private final Map<Integer, Subscription> timeoutSubscriptions = new ConcurrentHashMap<>();
    private final ObjectMapper objectMapper = new ObjectMapper(new MessagePackFactory());

    /**
     * Written from OkHttp, Rx and EventBus threads without locking.
     */
    private WebSocketManagerState state = DISCONNECTED;

    private Context appContext;
    private WebSocket socket;
    private CallMessageReceiverInterface callInterface;
    private SocketProcessor socketProcessor;
    private InitParams initParams;
    private Subscription reconnectSubscription;
    /**
     * Set by stopReconnect and read by connect, which then turns a RECONNECTION state into
     * DISCONNECTED instead of resuming.
     */
    private boolean noReconnect;

    /**
     * Counts timeouts since the last reply; onMessage resets it and startTimeout resets it when it
     * triggers a rebuild.
     */
    private int timeouts;

    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connectToSocket();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString message) {
            Timber.d("CONNECTION MANAGER MESSAGE PROCESSING");
            final Pair<Integer, ButtonEvent> responseResult = socketProcessor.processMessage(message);
            final int requestId = responseResult.first;
            if (requestId > 0) {
                final Subscription subscription = timeoutSubscriptions.remove(requestId);
                timeouts = 0;
                SubscriptionUtils.unsubscribe(subscription);

                ResponseListener responseListener = responseListeners.remove(requestId);
                if (responseListener != null) {
                    responseListener.response(responseResult.second);
                }
            }

        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Timber.d("CONNECTION MANAGER CLOSED - CLEANING UP: %d, reason %s", code, reason);
            if (webSocket != socket) {
                return;
            }
            // setManagerState runs while socket is still set, so its handleReconnect call returns
            // at once and a plain close never schedules a reconnect.
            setDisconnected(code, reason, DISCONNECTED);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Timber.e(t, "CONNECTION MANAGER FAILURE");
            if (webSocket != socket) {
                return;
            }
            // A failure moves the state to RECONNECTION rather than DISCONNECTED, so no retry is
            // scheduled here; a later network-up event or a connect call resumes it.
            setDisconnected(-1, t.getMessage(), RECONNECTION);
        }
    };

    public WebSocketManagerState getState() {
        return state;
    }

    public int getRequestId() {
        return requestId.incrementAndGet();
    }

    public void unsubscribe() {
        Timber.d("unsubscribe: %s", this);
        EventBus.getDefault().unregister(this);
    }

    public void subscribe() {
        Timber.d("subscribe: %s", this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENetworkConnectionChanged event) {
        Timber.d("BENetworkConnectionChanged: %b, %s", event.isConnected(), this.state);
        if (event.isConnected() && this.state == RECONNECTION) {
            reconnect();
        }
    }

    /**
     * Starts a fresh retry series: the count returns to zero so the next attempt uses the 1500 ms
     * delay, and any pending timer is dropped first so only one is ever scheduled.
     */
    public void reconnect() {
        Timber.d("Direct connect by connection change");
        setManagerState(RECONNECTING);
        reconnectCount.set(0);
        SubscriptionUtils.unsubscribe(reconnectSubscription);
        handleReconnect();
    }

    /**
     * Runs only once until doReconnect clears isInitialised. When null is passed, the defaults go
     * into a local InitParams used to build the socket, and the initParams field keeps the null; a
     * missing url is filled in on the passed object itself.
     */
    public boolean init(Context context, InitParams initParams,
                        CallMessageReceiverInterface callInterface) {
        Timber.d("init: %b", isInitialised.get());
        if (!isInitialised.get()) {
            this.appContext = context.getApplicationContext();
            this.initParams = initParams;
            this.callInterface = callInterface;
            this.socketProcessor = new SocketProcessor(context, callInterface);

            if (initParams == null) {
                initParams = new InitParams();
                initParams.url = Config.getConfig().getServerUrl();
            } else if (initParams.url == null) {
                initParams.url = Config.getConfig().getServerUrl();
            }
            // Overwrites any pingInterval the caller set with the stored "PING" preference,
            // falling back to 10 seconds.
            initParams.pingInterval = PreferencesHelper.getPreferences(context).getInt(
                    "PING", DEFAULT_PING_INTERVAL);
            socket = createSocket(initParams);
            isInitialised.set(true);
        }

        return isInitialised.get();
    }

    /**
     * Returns false only when there is no socket or a disconnect is in progress; states that are
     * already busy or connected return true unchanged.
     */
    public boolean connect() {
        Timber.d("NEW CONNECT: %s, %b", state, socket == null);
        if (socket == null) {
            return false;
        }

        boolean result = false;
        switch (state) {
            case DISCONNECTED:
            case RECONNECTION:
                // After stopReconnect, a connection lost by failure is dropped to DISCONNECTED
                // instead of being resumed.
                if (state == RECONNECTION && noReconnect) {
                    Timber.d("No reconnect");
                    setManagerState(DISCONNECTED);
                    return false;
                }
                noReconnect = false;
                SubscriptionUtils.unsubscribe(reconnectSubscription);
                if (isInitialised.get()) {
                    setManagerState(CONNECTING);
                    Timber.d("Network Director: Connecting");

                    // Without an active network the socket has usually failed or will fail, so
                    // handleReconnect is asked to schedule a retry; it returns early if the socket
                    // still exists.
                    if (!checkInternetConnection()) {
                        Timber.d("Network Director: No connection");
                        handleReconnect();
                    }
                }
                return true;
            case CONNECTING:
            case RECONNECTING:
            case CONNECTED:
            case LOGIN:
                Timber.d("Network Director: In Progress");
                return true;
            case DISCONNECTING:
                Timber.d("Network Director: Disconnecting");
                result = false;
                break;
        }
        noReconnect = false;

        return result;
    }

    public void send(ButtonEvent event, ResponseListener listener) {
        Preconditions.checkNotNull(event, "event");

        Timber.d("send: %s", event);
        sendMessage(event.getRequestId(), ByteString.of(event.getPack()), listener);
    }

    /**
     * Takes the request id and the encoded bytes from the message itself, so a reply is matched by
     * whatever id the caller put into it.
     */
    public void send(@NotNull SocketMessage message, ResponseListener listener) {
        Preconditions.checkNotNull(message, "message");

        Timber.d("send: %s", message);
        sendMessage(message.getRequestId(), message.getByteString(), listener);
    }

    /**
     * Closing with code 1000 triggers onClosed later, which fails any listeners that are still
     * registered; the pending maps are cleared here first, so those callers get no reply at all.
     */
    public void disconnect() {
        Timber.d("disconnect");
        setManagerState(DISCONNECTING);
        SubscriptionUtils.unsubscribe(reconnectSubscription);

        if (isInitialised.get()) {
            if (socket != null) {
                socket.close(NORMAL_CLOSURE, NORMAL_CLOSURE_REASON);
            }

            for (Subscription subscription : timeoutSubscriptions.values()) {
                SubscriptionUtils.unsubscribe(subscription);
            }
            timeoutSubscriptions.clear();
            responseListeners.clear();
        }
    }

    public boolean isConnected() {
        return socket != null && state == WebSocketManagerState.CONNECTED;
    }

    /**
     * True after a close, failure or failed login has nulled the socket and before doReconnect
     * builds a new one.
     */
    public boolean isDead() {
        return socket == null;
    }

    /**
     * With getValue true the listener gets the current state at once, before any later change.
     */
    public void addNetworkStateListener(NetworkStateListener networkStateListener, boolean getValue) {
        if (networkStateListener != null) {
            listeners.add(networkStateListener);
            if (getValue) {
                networkStateListener.onStateChanged(state);
            }
        }
    }

    public void removeNetworkStateListener(NetworkStateListener networkStateListener) {
        if (networkStateListener != null) {
            listeners.remove(networkStateListener);
        }
    }

    public void stopReconnect() {
        noReconnect = true;
    }

    /**
     * Counts as online only when the active network is both available and connected or connecting;
     * any exception, or a missing context, reports offline.
     */
    private boolean checkInternetConnection() {
        boolean retVal = false;

        if (appContext != null) {
            try {
                ConnectivityManager connectionManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetwork = connectionManager.getActiveNetworkInfo();
                if (mNetwork != null) {
                    if (mNetwork.isAvailable() && mNetwork.isConnectedOrConnecting()) {
                        retVal = true;
                    }
                }
            } catch (Throwable ex) {
                Timber.e(ex);
            }
        }

        return retVal;
    }


    /**
     * The protocol header asks the server for the msgpack subprotocol, matching the MessagePack
     * ObjectMapper used at login.
     */
    private WebSocket createSocket(InitParams initParams) {
        final Request request = new Request.Builder()
                .addHeader(HEADER_WEBSOCKET_PROTOCOL, MESSAGE_PACK)
                .url(initParams.url)
                .build();
        final OkHttpClient client = SocketClientProvider.provideClient(initParams);

        return client.newWebSocket(request, webSocketListener);
    }

    /**
     * Listeners are called from a copy of the map, so a callback that sends or removes entries
     * does not change the loop. Each gets a failed Reply with the close code and reason, and then
     * the socket reference is dropped.
     */
    private void setDisconnected(int code, String reason, WebSocketManagerState state) {
        setManagerState(state);

        final Map<Integer, ResponseListener> listeners = new HashMap<>(responseListeners);
        for (Map.Entry<Integer, ResponseListener> entry : listeners.entrySet()) {
            final ResponseListener responseListener = entry.getValue();

            if (responseListener != null) {
                final Reply reply = new Reply(entry.getKey());
                reply.setResult(false);
                reply.setError(reason);
                reply.setErrorCode(code);

                responseListener.response(reply);
            }
        }
        responseListeners.clear();
        socket = null;
    }

    /**
     * Runs from onOpen and resets the retry count. A login handshake is attempted only when the
     * main user has a sequence and the "DEV_ID_SENT" preference is true; otherwise the socket is
     * treated as connected at once.
     */
    private void connectToSocket() {
        Timber.d("CONNECTION MANAGER OPEN");
        reconnectCount.set(0);

        final UserItem user = UserItemRepository.getMainUserItem(appContext);
        if (user != null && user.getSeq() != null
                && PreferencesHelper.getPreferences(appContext).getBoolean("DEV_ID_SENT", false)) {
            setManagerState(LOGIN);
            final SocketInteractor socketInteractor = new SocketInteractor(appContext, objectMapper);
            socketInteractor.connectToSocket(user.getSeq(), this, new SocketInteractor.SocketInteractorListener() {
                @Override
                public void onInteractionFinished(boolean successful) {
                    if (successful) {
                        setManagerState(CONNECTED);
                        EventsAppearanceHandler.getInstance(appContext).loggedIn();
                    } else {
                        // The socket is captured before setDisconnected nulls it, so it can still
                        // be cancelled; the onFailure that cancel triggers is then ignored because
                        // it no longer matches socket.
                        final WebSocket loginSocket = socket;
                        setDisconnected(ABNORMAL_RESULT, "Login failed", RECONNECTION);
                        if (loginSocket != null) {
                            loginSocket.cancel();
                        }
                        handleReconnect();
                    }
                }
            });
        } else {
            Timber.d("Unable to login as no user sequence - try to onboard new user");
            setManagerState(CONNECTED);
        }
    }

    /**
     * Does nothing while a socket exists. Retries stop when allowReconnect is false or, when
     * infiniteReconnect is off, when the count exceeds maxReconnect; for example, with
     * maxReconnect 3 the fourth call stops.
     */
    public void handleReconnect() {
        if (socket != null) {
            return;
        }

        if (initParams != null && !initParams.allowReconnect) {
            // The guard keeps setManagerState(DISCONNECTED) from calling back into this method
            // again when the state is already DISCONNECTED.
            if (state != DISCONNECTED) {
                setManagerState(DISCONNECTED);
            }
            Timber.d("Reconnect is not allowed");

            SubscriptionUtils.unsubscribe(reconnectSubscription);
            reconnectCount.set(0);

            return;
        }
        // The count stops rising at 15, which caps the delay computed below.
        if (reconnectCount.get() < RECONNECT_COUNT) {
            reconnectCount.incrementAndGet();
        }

        if (initParams != null && !initParams.infiniteReconnect && reconnectCount.get() > initParams.maxReconnect) {
            setManagerState(DISCONNECTED);
            Timber.d("handle reconnect break. is dead: %b", socket == null);
            SubscriptionUtils.unsubscribe(reconnectSubscription);

            return;
        }

        SubscriptionUtils.unsubscribe(reconnectSubscription);
        Timber.d("RECONNECT NUM: %d", reconnectCount.get());
        // First attempts use the initial interval, later ones back off linearly
        final long interval = reconnectCount.get() < 5 ? RECONNECT_INITIAL_INTERVAL : ((reconnectCount.get() - 4) * RECONNECT_INITIAL_INTERVAL);

        reconnectSubscription = Observable.timer(interval, MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        doReconnect();
                    }
                });
        // Set last, so the DISCONNECTED branch of setManagerState has already run before the state
        // shows that a retry is pending.
        setManagerState(RECONNECTING);
    }

    /**
     * Clearing the flag makes init build a new socket with the stored parameters before connect
     * updates the state.
     */
    private void doReconnect() {
        Timber.d("doReconnect");
        isInitialised.set(false);
        init(appContext, initParams, callInterface);
        connect();
    }

    /**
     * The listener is registered before sending, so a reply handled on the OkHttp thread can find
     * it. Without a socket nothing is sent and the listener, if any, gets a failed Reply at once.
     */
    private void sendMessage(final int requestId, ByteString message, ResponseListener listener) {
        if (socket != null) {
            responseListeners.put(requestId, listener);
            socket.send(message);
            startTimeout(requestId);
        } else if (listener != null) {
            final Reply reply = new Reply(requestId);
            reply.setResult(false);
            reply.setError("No connection");
            reply.setErrorCode(ABNORMAL_RESULT);

            listener.response(reply);
        }
    }

    /**
     * Listeners are called on the caller's thread; the copy-on-write list allows listeners to be
     * added or removed while this loop runs.
     */
    private void setManagerState(WebSocketManagerState newState) {
        Timber.d("new WebSocket state: %s", newState);
        this.state = newState;
        for (NetworkStateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
        if (newState == DISCONNECTED) {
            handleReconnect();
        }
    }

    /**
     * After 40 seconds with no reply, the listener gets a bare Reply carrying only the request id,
     * and the timeout counter goes up by one.
     */
    private void startTimeout(final int requestId) {
        Subscription subscription = Observable.timer(COMMAND_TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        Timber.d("SENDING TIMEOUT FOR REQUEST %s", requestId);
                        timeouts++;

                        timeoutSubscriptions.remove(requestId);
                        ButtonEvent responseEvent = new Reply(requestId);

                        ResponseListener responseListener = responseListeners.remove(requestId);
                        if (responseListener != null) {
                            responseListener.response(responseEvent);
                        }

                        // The third timeout in a row closes the socket and rebuilds it at once,
                        // without the backoff timer.
                        if (timeouts >= TIMEOUTS_TO_RECONNECT) {
                            Timber.d("doReconnect: %d", timeouts);
                            timeouts = 0;
                            disconnect();
                            doReconnect();
                        }
                    }
                });
        timeoutSubscriptions.put(requestId, subscription);
    }

    public interface NetworkStateListener {
        void onStateChanged(WebSocketManagerState newState);
    }

    /**
     * allowReconnect defaults to false, and in that case handleReconnect never schedules a retry.
     */
    public static class InitParams {
        public String url;
        public boolean allowReconnect;
        public int pingInterval = -1;
        /**
         * infiniteReconnect and maxReconnect are package-private, so only this package can change
         * the retry limit.
         */
        boolean infiniteReconnect;
        int maxReconnect = RECONNECT_COUNT;
    }

    /**
     * RECONNECTION means the connection was lost by failure and is waiting to be resumed;
     * RECONNECTING means a retry timer is pending or a rebuild is under way.
     */
    public enum WebSocketManagerState {
        DISCONNECTED,
        CONNECTING,
        LOGIN,
        CONNECTED,
        DISCONNECTING,
        RECONNECTION,
        RECONNECTING
    }

    /**
     * Called exactly once per request id that was registered, from an OkHttp, Rx or caller thread,
     * unless a disconnect cleared the request first.
     */
    public interface ResponseListener {
        void response(ButtonEvent responseEvent);
    }
}
