/*
 * Checks that a push of type call_invite, handed straight to the Firebase messaging service,
 * brings a signed-in app back online. The device id gets sent, the server sees a state request,
 * the status manager reports a connection and a wake lock is left held. Unlike the other tests
 * here, it starts from ConnectedApp.signIn rather than connect.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solrevik.button.fcm.VeonFirebaseMessagingService;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceCallPushTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void aCallPushWakesTheDeviceAndConnectsIt() throws Exception {
        LocalMessagingServer server = ConnectedApp.signIn();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Bundle push = new Bundle();
            push.putString("type", "call_invite");

            // Robolectric builds and creates the service, and the push is then delivered by
            // calling onMessageReceived directly on the test thread.
            Robolectric.buildService(VeonFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
            assertTrue(server.runUntil(() -> PreferencesHelper.getPreferences(app).getBoolean("DEV_ID_SENT", false)));

            assertTrue(server.received.contains(EventTypes.GET_STATE));
            assertTrue(server.runUntil(() -> NetworkStatusManager.getInstance().isConnected()));
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            // Sits in finally so the local server is stopped even when an assertion fails.
            server.shutdown();
        }
    }
}
