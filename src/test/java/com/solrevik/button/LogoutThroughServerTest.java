/*
 * Drives a log-out from the settings screen against a local messaging server. After the app's
 * start work, a main user with a seq is saved and onboarding is marked done. The settings screen
 * then connects, and the log-out button plus its dialog's positive button start the log-out
 * screen. Once that screen shows Done!, the test checks that the server received message 60, that
 * the screen shows the logged-out text, and that preferences show the user logged out with no seq.
 * The server is shut down in finally whether or not the checks pass.
 */
package com.solrevik.button;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.settings.GeneralSettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutThroughServerTest {

    @BeforeClass
    public static void okHttpOnTheTestJvm() {
        // OkHttp is set up once for the class to use Conscrypt, before any client is made.
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void loggingOutFromTheSettingsLogsOutAtTheServerAndThenOnTheDevice() throws Exception {
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The app's start work wipes the database in the background while onboarding is in its first state.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The loop above stops after 300 rounds even if the start work is unfinished, so a start
        // that never completes fails here rather than later.
        assertTrue(app.isInitComplete());
        final LocalMessagingServer server = new LocalMessagingServer();
        try {
            UserItem me = new UserItem();
            me.setSeq("seq-me");
            me.setIsMainUser(true);
            // The inserted row's id becomes the main user id, and the same seq is kept under SEQ.
            PreferencesHelper.getPreferences(app).edit()
                    .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me))
                    .putString("SEQ", "seq-me").commit();
            // The cached main user is reset so the next read picks up the row just inserted.
            UserItemRepository.resetMainUserItem();
            OnboardingController.getInstance(app).setState(OnboardingController.ALL_DONE);

            // A signed-in user on the settings screen is connected: the app asks the server for its state.
            final GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
            assertTrue(server.runUntil(() -> server.received.contains(66)));
            settings.findViewById(R.id.logout).performClick();
            // Idling the main looper lets the dialog be added before it is looked up by its LOGOUT
            // tag in the content fragment's child manager.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager()
                    .findFragmentById(R.id.content).getChildFragmentManager().findFragmentByTag("LOGOUT");
            confirm.getDialog().findViewById(R.id.positive_button).performClick();
            // The positive button's work runs on the main looper, so idling here lets it start the
            // next activity.
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
            // The log-out screen is built from the exact intent the settings screen started, so it
            // gets the same extras.
            final LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, next).setup().get();
            assertTrue(server.runUntil(() -> logout.findViewById(R.id.done).getVisibility() == View.VISIBLE));

            assertEquals(logout.getString(R.string.you_logged_out), ((TextView) logout.findViewById(R.id.text)).getText().toString());
            assertTrue(server.received.contains(60));
            // INITIAL is only the default for an unset key; the value stored must be LOGGED_OUT.
            assertEquals(OnboardingController.LOGGED_OUT, PreferencesHelper.getPreferences(app).getInt("ONBOARDING_STATE", OnboardingController.INITIAL));
            assertTrue(PreferencesHelper.getPreferences(app).getBoolean("LOGGED_OUT", false));
            // The seq saved at setup must be gone once the log-out is done.
            assertNull(PreferencesHelper.getPreferences(app).getString("SEQ", null));
        } finally {
            server.shutdown();
        }
    }
}
