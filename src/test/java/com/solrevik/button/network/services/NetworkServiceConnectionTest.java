/*
 * Drives a full connection through ConnectedApp.connect and checks what it leaves behind: the
 * event order, the update flag, the stored device id and the connected status. It then asks
 * NetworkService to disconnect and waits for the websocket manager to be dropped.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.UpdateStateManager;
import com.solrevik.button.websocket.events.EventTypes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceConnectionTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void connectUpdatesTheStateAndSendsTheDeviceThenDisconnectCloses() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // indexOf pins the order: the state request must be the first event the server saw and
            // the device registration the second, so swapping them in the connect path fails here.
            assertEquals(0, server.received.indexOf(EventTypes.GET_STATE));
            assertEquals(1, server.received.indexOf(EventTypes.SET_DEVICE));
            assertTrue(UpdateStateManager.getInstance().isUpdatedOnce(app));
            assertEquals("device-1", PreferencesHelper.getPreferences(app).getString("DEV_ID", null));
            assertTrue(server.runUntil(() -> NetworkStatusManager.getInstance().isConnected()));

            // as ServiceHelper does when the app leaves the foreground, here without the default wait
            app.startService(new Intent(app, NetworkService.class).setAction(NetworkService.DISCONNECT_ACTION)
                    .putExtra("TIMEOUT", 0));
            // With TIMEOUT 0 there is no wait before the close, so this ends once
            // getCurrentWebsocketManager returns null; if it never does, runUntil reports false
            // and the assertion fails.
            assertTrue(server.runUntil(() -> NetworkStatusManager.getInstance().getCurrentWebsocketManager() == null));
        } finally {
            server.shutdown();
        }
    }
}
