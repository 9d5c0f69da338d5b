package com.solrevik.button;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.utils.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * A call from a friend's page to a user the messaging stand-in stands in a device for: it is answered, shows its time,
 * and the device's hang-up ends it, written into the call history.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingCallTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aCallToAFriendIsAnsweredTalkedAndEndedByTheCallee() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000003", "Luca", "Bassi");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        // as the Call of a friend's page does
        UserUtils.startVoIpCall((FragmentActivity) button, "u-anna");
        final CallManager calls = CallManager.getInstance(button);
        assertTrue(MessagingSignIn.runUntil(() -> calls.getState() == CallState.TALK
                && AppStarter.visibleTexts(AppStarter.top()).stream().anyMatch(text -> text.matches("0:0[1-9]"))));

        assertTrue(MessagingSignIn.runUntil(() -> calls.getState() == CallState.NONE));
        List<CallHistoryItem> history = CallHistoryItemRepository.getAllCalls(RuntimeEnvironment.getApplication());
        // ended by the callee (a normal hang-up), after some talk
        assertTrue(history.size() == 1 && history.get(0).getDuration() > 0 && history.get(0).getEndCause() == 200);
    }
}
