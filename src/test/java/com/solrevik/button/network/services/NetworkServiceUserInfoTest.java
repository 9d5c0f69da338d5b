/*
 * Drives NetworkService through a profile update: the intent names the update action and carries a
 * ResultReceiver plus first and last name, and LocalMessagingServer.runUntil hands the started
 * intent to the service and idles the main looper. The test then checks that the server saw a
 * SET_USER request, that the result code is 1, and that the stored main user now carries both
 * names.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceUserInfoTest {

    /**
     * OkHttp must be switched to the conscrypt platform before any test starts the app, so this
     * runs once, ahead of every test.
     */
    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void profileChangesAreSentAndStoredOnceTheServerTakesThem() throws Exception {
        // The returned server must be shut down in the finally block, which destroys the service,
        // stops the server and puts back the default socket factories.
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Zero means no result yet, so a result code of 0 would never end the wait.
            final AtomicInteger code = new AtomicInteger();
            // The receiver posts to the main looper, so its callback runs only while runUntil
            // idles that looper.
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    code.set(resultCode);
                }
            };

            // as the profile editing screen does
            app.startService(new Intent(app, NetworkService.class).setAction("UPDATE_USER_INFO_ACTION")
                    .putExtra("RESULT_RECEIVER", receiver)
                    .putExtra("USER_FIRST_NAME", "Maria").putExtra("USER_LAST_NAME", "Rossi"));
            // runUntil returns false after 20 s without a result.
            assertTrue(server.runUntil(() -> code.get() != 0));

            assertEquals(1, code.get());
            assertTrue(server.received.contains(EventTypes.SET_USER));
            // The session cache is cleared so the repository reads the user row back from the
            // database rather than from cached entities.
            DaoManager.getDaoManager(app).getDaoSession().clear();
            UserItem me = UserItemRepository.getMainUserItem(app);
            assertEquals("Maria", me.getFirstName());
            assertEquals("Rossi", me.getLastName());
        } finally {
            server.shutdown();
        }
    }
}
