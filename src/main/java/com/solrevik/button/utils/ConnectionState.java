package com.solrevik.button.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.jaldatro.common.timber.Timber;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide record of whether the device has a network connection. checkIfStateChanged reads
 * the connectivity service again; a change is posted as BENetworkConnectionChanged while at least
 * one screen or service listens (listenNetworkChanges(true) not yet matched by false).
 */
public class ConnectionState {

    private static final ConnectionState INSTANCE = new ConnectionState();

    private static final AtomicInteger listeners = new AtomicInteger();

    private Context appContext;
    private volatile boolean connected;

    private ConnectionState() {
    }

    public static ConnectionState getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        connected = readConnected();
    }

    public static boolean isConnected() {
        return INSTANCE.connected;
    }

    public static void listenNetworkChanges(boolean listen) {
        if (listen) {
            listeners.incrementAndGet();
            INSTANCE.checkIfStateChanged();
        } else if (listeners.decrementAndGet() < 0) {
            listeners.set(0);
        }
    }

    public void checkIfStateChanged() {
        checkIfStateChanged(null);
    }

    /**
     * Reads the connection state again, posts the change if there is one, then runs onChecked
     * (if given) with the state up to date.
     */
    public void checkIfStateChanged(Runnable onChecked) {
        boolean nowConnected = readConnected();
        if (nowConnected != connected) {
            connected = nowConnected;
            Timber.d("network connected: %b", nowConnected);
            if (listeners.get() > 0) {
                EventBus.getDefault().post(new BENetworkConnectionChanged(nowConnected));
            }
        }
        if (onChecked != null) {
            onChecked.run();
        }
    }

    private boolean readConnected() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
