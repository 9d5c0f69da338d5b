/*
 * Checks that ChatPushService's handling of a received push returns even when the messages it
 * waits for never arrive. The app must finish initializing first, and then a main user is stored
 * and selected. onHandleIntent then runs on its own thread while the Robolectric clock is pushed
 * forward one minute at a time until the worker ends.
 */
package com.solvarel.chat.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ChatPushServiceTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        // Runs once for the class, before any test, so OkHttp uses Conscrypt for every request
        // made during this test.
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void aPushWhoseMessageNeverComesEndsItsWait() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds in all, idling the main
        // looper each round so that init work posted there can run.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        // a server that has no message left for the device: the chat's messages were delivered already
        LocalMessagingServer server = new LocalMessagingServer();
        try {
            UserItem me = new UserItem();
            me.setSeq("me");
            me.setIsMainUser(true);
            PreferencesHelper.getPreferences(app).edit()
                    .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me)).commit();
            UserItemRepository.resetMainUserItem();
            ChatPushService service = Robolectric.buildService(ChatPushService.class).create().get();
            Intent push = new Intent(app, ChatPushService.class).setAction("action_receive")
                    .putExtra("extra_chatId", "chat-1").putExtra("extra_message", "Anna: Hi");

            // onHandleIntent blocks, so it runs on a daemon thread that cannot keep the JVM alive
            // if the final assertion fails.
            Thread worker = new Thread(() -> service.onHandleIntent(push));
            worker.setDaemon(true);
            worker.start();
            // Up to 60 rounds, each advancing the shadow clock by one minute and then waiting 500
            // ms of real time, so any wait timed by the system clock runs out within 60 simulated
            // minutes.
            for (int i = 0; i < 60 && worker.isAlive(); i++) {
                ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
                worker.join(500);
            }

            assertFalse(worker.isAlive());
        } finally {
            // Stopping the server in finally shuts it down even when an assertion fails.
            server.shutdown();
        }
    }
}
