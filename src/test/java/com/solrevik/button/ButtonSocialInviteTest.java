/*
 * Checks under Robolectric that tapping the invite banner on the choose-friends screen posts to
 * the invitation API, shares a text holding the returned invitation id through an ACTION_SEND
 * intent, and then moves on to the invites-sent screen. A MockWebServer queues one JSON reply, and
 * the SDK is started against its URL with an access token stored for an hour. Both waits poll the
 * main looper in 100 ms steps beside real sleeps, for at most about ten seconds each.
 */
package com.solrevik.button;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.stories.friends.fragments.ChooseFriendsFragment;
import com.solrevik.button.stories.friends.fragments.InvitesSentFragment;
import com.solrevik.button.utils.EventBus;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's invitation API is a local server the SDK's environment config points at. */
@RunWith(RobolectricTestRunner.class)
public class ButtonSocialInviteTest {

    @Test
    public void theSocialBannerSharesAnInvitationLinkFromTheApiAndConfirmsIt() throws Exception {
        final FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        // A messenger on the phone takes shared text.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        // Registers an activity that resolves ACTION_SEND for text/plain, so the share has a
        // target on the simulated device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, sendText);

        MockWebServer server = new MockWebServer();
        // Only one response is queued, matching the single POST the test expects.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"invitationId\":\"INV-2\"}"));
        server.start();
        try {
            // The SDK must be started before its component is read on the next line.
            LocalComponentFactory.startSdk(RuntimeEnvironment.getApplication(), server.url("/"));
            // The expiry is 3_600_000 ms, one hour after now.
            VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                    .storeAccessToken("token-1", System.currentTimeMillis() + 3_600_000L);
            EventBus.post(new BEShowChooseFriends());
            AppStarter.settle();
            Fragment choose = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
            assertTrue(choose instanceof ChooseFriendsFragment);

            // Nobody is chosen, so the social banner shows.
            assertTrue(choose.getView().findViewById(R.id.invite_banner).isShown());
            // The loop runs up to 100 rounds of 100 ms and skips any started activity that is not
            // ACTION_SEND. If it runs out, shared may still be null or another intent, and the
            // checks below fail.
            choose.getView().findViewById(R.id.invite_banner).performClick();
            Intent shared = null;
            for (int i = 0; i < 100 && (shared == null || !Intent.ACTION_SEND.equals(shared.getAction())); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                // (the start's permission request comes first)
                shared = shadowOf(button).getNextStartedActivity();
            }
            // takeRequest blocks until the app's request reaches the server.
            RecordedRequest create = server.takeRequest();
            assertEquals("POST", create.getMethod());
            assertEquals("/mgm2/api/v02/users/invitation", create.getPath());
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            // %3D is the URL encoding of '=', so the id from the mocked reply, INV-2, appears
            // encoded inside the shared text.
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("invitationCode%3DINV-2"));

            // Back from the share sheet, the app confirms the invite.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Polls with the same ten-second bound until InvitesSentFragment holds the main
            // content place.
            boolean confirmed = false;
            for (int i = 0; i < 100 && !confirmed; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                confirmed = button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof InvitesSentFragment;
            }
            assertTrue(confirmed);
        } finally {
            // Shutting down in finally frees the server even when an assertion fails.
            server.shutdown();
        }
    }
}
