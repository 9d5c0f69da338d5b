/*
 * Runs the email verification flow of SetUserActivity against LocalMessagingServer. Once
 * application start-up is complete, a main user with an email and no last name is stored,
 * onboarding is marked done, and the email screen is opened. Clicking the verify link must make
 * the server receive message 70. Entering a six-digit code must then send message 71, open
 * EmailVerifiedActivity with the address and store it under VERIFIED_EMAIL. The server is shut
 * down in a finally block whatever the outcome.
 */
package com.solrevik.button.stories.me;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.me.fragments.VerifyEmailFragment;
import com.solrevik.button.stories.onboarding.OnboardingController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyEmailTest {

    @BeforeClass
    public static void okHttpOnTheTestJvm() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void theProfilesEmailIsVerifiedWithTheCodeTheServerAccepts() throws Exception {
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The app's start work wipes the database in the background while onboarding is in its first state.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            // Up to 300 rounds of 100 ms, about 30 seconds; the user is inserted only afterwards
            // so the start-up wipe cannot remove it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        final LocalMessagingServer server = new LocalMessagingServer();
        try {
            // Queues the reply for 71 before anything can send it.
            server.respond(71).put("state", "verified");
            UserItem me = new UserItem();
            me.setSeq("seq-me");
            me.setFirstName("Ada");
            me.setEmail("ada@example.org");
            me.setIsMainUser(true);
            // commit writes synchronously, so the main user id is in preferences before the
            // activity starts.
            PreferencesHelper.getPreferences(app).edit()
                    .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me)).commit();
            // Drops the cached main user so the next read picks up the inserted row.
            UserItemRepository.resetMainUserItem();
            // Set before the activity is built, so onboarding is already in its final state when
            // the email screen opens.
            OnboardingController.getInstance(app).setState(OnboardingController.ALL_DONE);

            final SetUserActivity activity = Robolectric.buildActivity(SetUserActivity.class,
                    new Intent(app, SetUserActivity.class).putExtra(SetUserActivity.SETTINGS_TYPE, SetUserActivity.EMAIL))
                    .setup().get();
            // The profile shows the unverified address (for a user with no last name too) and offers to verify it.
            final TextView email = (TextView) activity.findViewById(R.id.email_edit);
            // Each wait goes through runUntil, and its boolean result is asserted, so a condition
            // that never holds fails the test.
            assertTrue(server.runUntil(() -> "ada@example.org".equals(email.getText().toString())));
            TextView verify = (TextView) activity.findViewById(R.id.verify_email);
            assertEquals(activity.getString(R.string.onb_verify_your_email), verify.getText().toString());
            verify.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The code screen has the server send the code at once.
            assertTrue(server.runUntil(() -> server.received.contains(70)));
            // After the click, the content container holds the code screen.
            VerifyEmailFragment codeScreen = (VerifyEmailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);

            // Appends the digits one at a time, as typing would.
            for (char digit : "123456".toCharArray()) {
                codeScreen.pinEdit.append(String.valueOf(digit));
            }
            activity.findViewById(R.id.continue_button).performClick();
            // Waits until the activity has started something; the next lines check what it was.
            assertTrue(server.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));

            // Consumes the start that peekNextStartedActivity only looked at.
            Intent verified = shadowOf(activity).getNextStartedActivity();
            assertEquals(EmailVerifiedActivity.class.getName(), verified.getComponent().getClassName());
            assertEquals("ada@example.org", verified.getCharSequenceExtra(Intent.EXTRA_EMAIL).toString());
            assertEquals("ada@example.org", PreferencesHelper.getPreferences(app).getString("VERIFIED_EMAIL", null));
            assertTrue(server.received.contains(71));
        } finally {
            server.shutdown();
        }
    }
}
