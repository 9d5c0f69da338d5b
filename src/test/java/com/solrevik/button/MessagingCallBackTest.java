package com.solrevik.button;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.ui.CallActivity;
import com.solrevik.button.utils.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend whose device does not answer (the messaging stand-in's messaging.callBack) calls back once the user has left
 * the app: its connection closed, the call comes as FCM's call_invite push, the app connects and rings, and Accept
 * connects the call.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingCallBackTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aCallBackToTheAppInTheBackgroundRingsThroughAPushAndAcceptConnectsIt() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000004", "Nora", "Riva");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        // the microphone allowed, as the start's tap:Allow does
        shadowOf(button.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UserUtils.startVoIpCall((FragmentActivity) button, "u-bruno");
        final CallManager calls = CallManager.getInstance(button);
        assertTrue(MessagingSignIn.runUntil(() -> calls.getState() == CallState.RINGING));
        // as the start's taps: Hang up, then back leaves the app
        assertTrue(AppStarter.act("tap:@hang_up") == button && AppStarter.act("back") == null);
        assertTrue(MessagingSignIn.runUntil(() -> !NetworkStatusManager.getInstance().isConnected()));

        // the call back, after messaging.callBackSeconds, reaches the app only through the push
        assertTrue(MessagingSignIn.runUntil(() -> calls.getState() == CallState.HAVE_OFFER));
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.top() instanceof CallActivity
                && AppStarter.visibleTexts(AppStarter.top()).contains("Accept")));
        AppStarter.act("tap:Accept");
        assertTrue(MessagingSignIn.runUntil(() -> calls.getState() == CallState.TALK));
    }
}
