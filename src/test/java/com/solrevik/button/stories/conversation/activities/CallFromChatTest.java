/*
 * Taps the call button in an open chat's toolbar. It checks that CallManager moves to the
 * connecting state and that an enquiry naming Ann's seq is sent to NetworkService.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;

import com.solrevik.button.R;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallFromChatTest {

    @Test
    public void theToolbarsCallButtonCallsTheOtherUser() throws Exception {
        final OpenChat chat = new OpenChat();

        chat.activity.findViewById(R.id.component_toolbar_right_nav_button).performClick();
        // Waits, up to about 5 s, for the manager to leave NONE, then checks which state it has
        // reached.
        OpenChat.settleUntil(() -> CallManager.getInstance(chat.app).getState() != CallState.NONE);

        assertEquals(CallState.PREPARE_STATE_CONNECTING, CallManager.getInstance(chat.app).getState());
        // Skips any other started services and returns the first enquiry.
        Intent enquiry = chat.startedService(NetworkService.REQUEST_CALL_ENQUERY_TURN);
        assertEquals("seq-ann", enquiry.getStringExtra("USER_SEQ"));
    }
}
