/*
 * Leaves a stored group chat through LeaveConversationController with a listener attached, as a
 * screen would. The server is primed to answer the leave request with a timestamp. The test waits
 * for the listener's leaved callback for that chat id. It then checks that the chat's state became
 * 3 and that its message is a note of type 8 naming the main user, dated with the server's
 * timestamp.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.conversation.utils.LeaveConversationController;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceLeaveChatTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void leavingAGroupChatIsSentThenTheChatIsLeftWithANoteOfIt() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            server.respond(EventTypes.LEAVE_CHAT).put("ts", 1_700_000_000_000L);
            ConversationItem chat = new ConversationItem();
            chat.setExtConversationId("group-1");
            chat.setState(ConversationItem.SYNCED);
            chat.setCreationDate(new Date(1000L));
            long chatId = ConversationRepository.insert(app, chat);
            // The callback passes its chat id to the test through this AtomicLong, which the wait
            // below polls until it equals chatId.
            final AtomicLong left = new AtomicLong();
            LeaveConversationController.LeaveControllerListener screen = new LeaveConversationController.LeaveControllerListener() {
                @Override
                public void leaved(long conversationId) {
                    left.set(conversationId);
                }

                @Override
                public void error(long conversationId) {
                }
            };

            // as the group info screen does
            LeaveConversationController.getInstance().attachListener(chatId, screen);
            LeaveConversationController.getInstance().leaveConversation(app, chatId);
            assertTrue(server.runUntil(() -> left.get() == chatId));

            assertTrue(server.received.contains(EventTypes.LEAVE_CHAT));
            ConversationItem stored = ConversationRepository.getConversationItemForId(app, chatId);
            assertEquals(Integer.valueOf(3), stored.getState());
            // The note is reached through the stored chat's getMessageItem rather than looked up
            // on its own.
            MessageItem note = stored.getMessageItem();
            assertEquals(Integer.valueOf(8), note.getType());
            assertEquals(UserItemRepository.getMainUserItem(app).getId(), note.getAddDelUser());
            assertEquals(1_700_000_000_000L, note.getDate().getTime());
        } finally {
            server.shutdown();
        }
    }
}
