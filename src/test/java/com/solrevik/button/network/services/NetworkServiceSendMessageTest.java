/*
 * Sends a first text message, as the conversation screen does, in a chat that has one member, ann,
 * but no external id or state yet. The server answers the send with a timestamp. The test waits
 * for the message to reach state 4. It then checks the event order (adding users to the chat,
 * setting the chat, sending the message) and that the message date and the chat were updated.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceSendMessageTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void aMessageInANewChatCreatesTheChatThenIsSentAndTakesTheServersTime() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            server.respond(EventTypes.SEND_MESSAGE).put("ts", 1_700_000_000_000L);
            UserItem ann = new UserItem();
            ann.setSeq("ann");
            long annId = UserItemRepository.insert(app, ann);
            ConversationItem chat = new ConversationItem();
            // No external id and no state are set on this chat; the three-event order checked
            // below is what the test expects for such a chat.
            chat.setCreationDate(new Date(1000L));
            final long chatId = ConversationRepository.insert(app, chat);
            ConversationUserItem member = new ConversationUserItem();
            member.setConversationId(chatId);
            member.setUserId(annId);
            ConversationUserItemRepository.insert(app, member);
            MessageItem message = new MessageItem();
            message.setConversationId(chatId);
            message.setSenderUserId(UserItemRepository.getMainUserItem(app).getId());
            message.setExtMessageId("message-1");
            message.setText("hello");
            message.setType(MessageItem.TYPE_TEXT);
            message.setState(1);
            // The local date, 1,600,000,000,000 ms, differs from the server's 1,700,000,000,000
            // ms, so the date check below shows which one was kept.
            message.setDate(new Date(1_600_000_000_000L));
            final long messageId = MessageItemRepository.insert(app, message);

            // as the conversation screen does
            ServiceHelper.newIntentSendMessage(app, messageId);
            assertTrue(server.runUntil(() -> Integer.valueOf(4).equals(MessageItemRepository.getMessageItemWithId(app, messageId).getState())));

            int created = server.received.indexOf(EventTypes.ADD_USERS_TO_CHAT);
            assertTrue(created >= 0);
            // The plus-one and plus-two offsets require the three events to be adjacent: if
            // ADD_USERS_TO_CHAT sits at index 2, SET_CHAT must be at 3 and SEND_MESSAGE at 4.
            assertEquals(created + 1, server.received.indexOf(EventTypes.SET_CHAT));
            assertEquals(created + 2, server.received.indexOf(EventTypes.SEND_MESSAGE));
            assertEquals(1_700_000_000_000L, MessageItemRepository.getMessageItemWithId(app, messageId).getDate().getTime());
            ConversationItem stored = ConversationRepository.getConversationItemForId(app, chatId);
            // The chat ends in state 1 with an external id set, where it started with neither.
            assertEquals(Integer.valueOf(1), stored.getState());
            assertNotNull(stored.getExtConversationId());
        } finally {
            server.shutdown();
        }
    }
}
