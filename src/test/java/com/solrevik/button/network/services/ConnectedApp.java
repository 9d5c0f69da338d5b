package com.solrevik.button.network.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import org.robolectric.RuntimeEnvironment;

/** The started app with the main user "me" signed in, and a local messaging server at the app's server host. */
final class ConnectedApp {

    private ConnectedApp() {
    }

    /** The app connected as ServiceHelper connects it when it comes to the foreground. */
    static LocalMessagingServer connect() throws Exception {
        LocalMessagingServer server = signIn();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, NetworkService.class).setAction(NetworkService.CONNECT_ACTION));
        assertTrue(server.runUntil(() -> PreferencesHelper.getPreferences(app).getBoolean("DEV_ID_SENT", false)));
        return server;
    }

    /** The started app with the main user signed in, not connected yet. */
    static LocalMessagingServer signIn() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The app's start work sets the server host (and wipes the database) in the background.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        LocalMessagingServer server = new LocalMessagingServer();
        server.respond(EventTypes.SET_DEVICE).put("dev_id", "device-1");
        UserItem me = new UserItem();
        me.setSeq("me");
        me.setIsMainUser(true);
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me))
                .putString("SEQ", "me").putBoolean("USER_READY", true).commit();
        UserItemRepository.resetMainUserItem();
        // a device has an Android id; the host's has none until given
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        return server;
    }
}
