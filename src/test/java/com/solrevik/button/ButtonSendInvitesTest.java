/*
 * Robolectric test of sending an SMS invite through the invitation API, served here by a
 * MockWebServer. After start-up work it stores a main user, points the SDK at the mock server with
 * a token and seeds one contact. It then calls the invite entry a contact's page uses and steps
 * through the picker, the preview and the confirmation. The mock answers in queue order: the first
 * response, carrying an invitation id, goes to the POST that creates the invite, and the second to
 * the PUT that sends it. The test checks both requests and that there were exactly two. Every wait
 * goes through await, and the server is shut down in finally.
 */
package com.solrevik.button;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.friends.fragments.ChooseFriendsFragment;
import com.solrevik.button.stories.friends.fragments.InvitesSentFragment;
import com.solrevik.button.stories.friends.fragments.PreviewSendInviteFragment;
import com.solrevik.button.utils.UserUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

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
public class ButtonSendInvitesTest {

    @Test
    public void anSmsInviteToAContactIsSentThroughTheInvitationApiAndConfirmed() throws Exception {
        final FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Seeded data must be written after start-up work finishes.
        await(() -> app.isInitComplete());
        UserItem me = new UserItem();
        me.setSeq("seq-me");
        me.setFirstName("Ann");
        // This user's first name is what the invite text later starts with.
        me.setIsMainUser(true);
        PreferencesHelper.getPreferences(app).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me)).commit();
        UserItemRepository.resetMainUserItem();

        MockWebServer server = new MockWebServer();
        // MockWebServer hands out queued responses in order, whatever the path, so the creation
        // call must be the first request.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"invitationId\":\"INV-1\"}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{}"));
        server.start();
        try {
            // The SDK's base URL is the mock server's root; the token stored next is what the
            // requests are sent with.
            LocalComponentFactory.startSdk(app, server.url("/"));
            VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                    .storeAccessToken("token-1", System.currentTimeMillis() + 3_600_000L);
            CombinedContact bob = new CombinedContact();
            bob.setDisplayName("Bob");
            bob.setInternalId(7L);
            // A negated user id, as for the address-book contacts in the other tests.
            bob.setUserId(-7L);
            CombinedContactRepository.insert(app, bob);

            // as a contact's page does for a contact not on the app
            UserUtils.sendInvite(button, bob, "+7 900 123-45-67");
            AppStarter.settle();
            Fragment choose = content(button);
            assertTrue(choose instanceof ChooseFriendsFragment);
            choose.getView().findViewById(R.id.component_toolbar_right_nav_button).performClick();
            // Next moves to the preview. Waiting until the preview is resumed gives the creation
            // request time to complete before it is inspected.
            await(() -> content(button) instanceof PreviewSendInviteFragment && content(button).isResumed());

            // takeRequest returns recorded requests in arrival order, so this is the first call.
            RecordedRequest create = server.takeRequest();
            assertEquals("POST", create.getMethod());
            assertEquals("/mgm2/api/v02/users/invitation", create.getPath());
            String text = ((TextView) content(button).getView().findViewById(R.id.msg)).getText().toString();
            // The invitation id from the first response appears in the message URL-encoded: %3D is
            // "=", so the link holds invitationCode=INV-1.
            assertTrue(text, text.startsWith("Ann invites you") && text.contains("invitationCode%3DINV-1"));

            content(button).getView().findViewById(R.id.button).performClick();
            await(() -> content(button) instanceof InvitesSentFragment);
            RecordedRequest send = server.takeRequest();
            assertEquals("PUT", send.getMethod());
            // The send call names the invite created earlier through a query parameter.
            assertEquals("INV-1", send.getRequestUrl().queryParameter("invitationId"));
            String body = send.getBody().readUtf8();
            // The body carries the normalized number and the same message text as the preview.
            assertTrue(body, body.contains("\"msisdn\":\"+79001234567\"") && body.contains("Ann invites you"));
            // Exactly two calls, so nothing was retried or sent twice.
            assertEquals(2, server.getRequestCount());
        } finally {
            // Runs even when an assertion fails, so the server's port is released.
            server.shutdown();
        }
    }

    private static Fragment content(FragmentActivity button) {
        return button.getSupportFragmentManager().findFragmentById(R.id.main_content_place);
    }

    /** Lets the main thread and the background work run until the condition holds; gives up after 30 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 100 ms looper time plus 100 ms sleep (about 30 s); the condition is
        // then checked once more so that a timeout fails with an assertion.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
