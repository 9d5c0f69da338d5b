/*
 * Stores a chat with one unread message received from another user, then sends NetworkService the
 * read-status update that MessageStatusManager sends when a chat is shown. It waits for the result
 * receiver. It then expects result code 44, an UPDATE_MESSAGE_STATUS event at the server, the
 * message moved from state 5 to state 7, and the chat's unread count reset from 1 to 0.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceReadStatusTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void openingAChatReportsItsReceivedMessagesReadAndMarksThemSo() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserItem ann = new UserItem();
            ann.setSeq("ann");
            // The sender is a separate stored user, ann, so the message counts as received rather
            // than sent by the main user.
            long annId = UserItemRepository.insert(app, ann);
            ConversationItem chat = new ConversationItem();
            chat.setExtConversationId("chat-1");
            chat.setState(ConversationItem.SYNCED);
            chat.setCreationDate(new Date(1000L));
            // Starting the count at 1 makes the reset to 0 checked at the end an observable
            // change.
            chat.setUnreadMessages(1);
            long chatId = ConversationRepository.insert(app, chat);
            MessageItem received = new MessageItem();
            received.setConversationId(chatId);
            received.setSenderUserId(annId);
            received.setExtMessageId("from-ann-1");
            received.setText("hi");
            received.setType(MessageItem.TYPE_TEXT);
            received.setState(5);
            received.setDate(new Date(2000L));
            long messageId = MessageItemRepository.insert(app, received);
            // AtomicInteger starts at 0, so the wait treats any nonzero code as the answer; a
            // result sent with code 0 would not end it.
            final AtomicInteger code = new AtomicInteger();
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    code.set(resultCode);
                }
            };

            // as MessageStatusManager does when a chat is shown
            app.startService(new Intent(app, NetworkService.class).setAction("UPDATE_READ_MESSAGES_STATUS_ACTION")
                    .putExtra("RESULT_RECEIVER", receiver).putExtra("CONVERSATION_ID", chatId));
            assertTrue(server.runUntil(() -> code.get() != 0));

            assertEquals(44, code.get());
            assertTrue(server.received.contains(EventTypes.UPDATE_MESSAGE_STATUS));
            // Both reads go back through the repositories after the wait, so they see what the
            // service stored and not the objects built above.
            assertEquals(Integer.valueOf(7), MessageItemRepository.getMessageItemWithId(app, messageId).getState());
            assertEquals(Integer.valueOf(0), ConversationRepository.getConversationItemForId(app, chatId).getUnreadMessages());
        } finally {
            server.shutdown();
        }
    }
}
