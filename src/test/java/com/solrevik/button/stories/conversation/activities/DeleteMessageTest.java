/*
 * Deletes the one message that OpenChat places in the chat, using the long-press menu. It then
 * checks that the list empties, that the stored row is kept with state 11 and that a delete
 * request is sent to NetworkService.
 */
package com.solrevik.button.stories.conversation.activities;

import com.solrevik.button.R;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.network.services.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeleteMessageTest {

    @Test
    public void aLongPressedMessageIsDeletedAndTheServerAskedToSync() throws Exception {
        final OpenChat chat = new OpenChat();
        assertEquals(1, chat.messages().getChildCount());

        // performLongClick returns true only when a listener handled the long press, so the
        // assertion checks that the message row took it.
        assertTrue(chat.messages().getChildAt(0).performLongClick());
        OpenChat.settleUntil(() -> chat.activity.findViewById(R.id.delete) != null);
        assertTrue(chat.activity.findViewById(R.id.delete).performClick());
        // Waits, up to about 5 s, until the adapter holds no rows, then checks the stored message.
        OpenChat.settleUntil(() -> chat.messages().getAdapter().getItemCount() == 0);

        assertEquals(0, chat.messages().getAdapter().getItemCount());
        // kept, marked deleted, until the server confirms the deletion
        assertEquals(Integer.valueOf(11), MessageItemRepository.getMessageItemWithId(chat.app, chat.messageId).getState());
        assertNotNull(chat.startedService(NetworkService.REQUEST_DELETE_MESSAGES));
    }
}
