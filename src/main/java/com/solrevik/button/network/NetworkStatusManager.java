/*
 * Tracks which websocket manager is current for the app and whether the server link is up. Callers
 * hand in a manager with a service type. The swap runs on the main thread and moves this
 * singleton's state listener and subscription from the old manager to the new one. The current
 * manager then reports its state changes back here, where they are stored for isConnected and
 * rebroadcast on the EventBus.
 */
package com.solrevik.button.network;

import android.os.Handler;
import android.os.Looper;

import com.solrevik.button.eventbus.common.network.BEServerConnectStatus;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

public class NetworkStatusManager implements WebsocketManager.NetworkStateListener {
    public static final NetworkStatusManager INSTANCE = new NetworkStatusManager();

    /**
     * Main-looper handler, so every swap of the current manager runs on the main thread in the
     * order the swaps were posted.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static final String TYPE_ONBOARDING = "ONBOARDING";
    public static final String TYPE_NETWORK = "NETWORK";

    private String currentType;
    /**
     * Last state reported by the current manager; volatile so a value written in onStateChanged is
     * seen by isConnected on any thread.
     */
    private volatile WebsocketManager.WebSocketManagerState state;

    private WebsocketManager currentWebsocketManager;

    private NetworkStatusManager() {
    }

    public static NetworkStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only when the device reports connectivity and the last websocket state was CONNECTED; a
     * null or any other state gives false.
     */
    public boolean isConnected() {
        return ConnectionState.isConnected() && state == WebsocketManager.WebSocketManagerState.CONNECTED;
    }

    public WebsocketManager getCurrentWebsocketManager() {
        return currentWebsocketManager;
    }

    /**
     * The quick identity check skips posting a no-op; the real swap is deferred to the main
     * thread.
     */
    public void setCurrentWebsocketManager(final WebsocketManager websocketManager, final String serviceType) {
        if (websocketManager == currentWebsocketManager) {
            Timber.d("setCurrentWebsocketManager: same: %s, %b", serviceType, websocketManager != null);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Timber.d("setCurrentWebsocketManager: %s, %b", serviceType, websocketManager != null);
                    // Checked again because an earlier post may already have installed this
                    // manager by the time this one runs.
                    if (websocketManager == currentWebsocketManager) {
                        Timber.d("setCurrentWebsocketManager: same2: %s, %b", serviceType, websocketManager != null);
                    } else if (websocketManager != null || currentType == null || currentType.equals(serviceType)) {
                        currentType = serviceType;
                        // The listener is detached before unsubscribing, so later state changes
                        // from the old manager no longer overwrite state.
                        if (currentWebsocketManager != null) {
                            currentWebsocketManager.removeNetworkStateListener(NetworkStatusManager.this);
                            currentWebsocketManager.unsubscribe();
                        }
                        currentWebsocketManager = websocketManager;
                        if (websocketManager != null) {
                            currentWebsocketManager.addNetworkStateListener(NetworkStatusManager.this, true);
                            currentWebsocketManager.subscribe();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onStateChanged(WebsocketManager.WebSocketManagerState state) {
        Timber.d("onStateChanged: %s", state);
        this.state = state;

        // Subscribers receive the enum ordinal, so reordering WebSocketManagerState changes the
        // numbers they see; a null state is stored but not posted.
        if (state != null) {
            EventBus.getDefault().post(new BEServerConnectStatus(state.ordinal()));
        }
    }
}
