/*
 * Seeds a synced chat with two messages sent by the main user, one in state 11 and one in state 4,
 * then starts the deleted-message sync. The test waits for the state-11 message to disappear from
 * the database. It then checks that a delete event reached the server and that the state-4 message
 * is still stored, so only messages in that one state are expected to be sent and removed.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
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
public class NetworkServiceDeleteMessagesTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void messagesDeletedOnTheDeviceAreDeletedAtTheServerThenRemoved() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConversationItem chat = new ConversationItem();
            chat.setExtConversationId("chat-1");
            chat.setState(ConversationItem.SYNCED);
            chat.setCreationDate(new Date(1000L));
            // The chat is marked SYNCED and given the external id chat-1; its row id is what ties
            // both messages to it.
            long chatId = ConversationRepository.insert(app, chat);
            long myId = UserItemRepository.getMainUserItem(app).getId();
            long deletedId = insertMessage(app, chatId, myId, "message-1", 11);
            long keptId = insertMessage(app, chatId, myId, "message-2", 4);

            // as the chat screen does once the person deleted messages
            ServiceHelper.newIntentSyncDeletedMessages(app);
            // Waiting on the row's removal rather than on the server event makes the check cover
            // the whole round trip: request sent, answer handled, row deleted.
            assertTrue(server.runUntil(() -> MessageItemRepository.getMessageItemWithId(app, deletedId) == null));

            assertTrue(server.received.contains(EventTypes.DELETE_MESSAGE));
            assertNotNull(MessageItemRepository.getMessageItemWithId(app, keptId));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Inserts a text message whose external id doubles as its text, with a fixed date of 2000 ms,
     * and returns the new row id; between the two calls only the external id and the state differ.
     */
    private static long insertMessage(Application app, long chatId, long senderId, String extId, int state) {
        MessageItem message = new MessageItem();
        message.setConversationId(chatId);
        message.setSenderUserId(senderId);
        message.setExtMessageId(extId);
        message.setText(extId);
        message.setType(MessageItem.TYPE_TEXT);
        message.setState(state);
        message.setDate(new Date(2000L));
        return MessageItemRepository.insert(app, message);
    }
}
