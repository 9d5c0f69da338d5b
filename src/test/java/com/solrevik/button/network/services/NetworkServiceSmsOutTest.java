/*
 * Sends a message through the SMS path to a chat identified only by a phone number in DATA1, as
 * the conversation screen does for a contact not on the service. The server answers SEND_SMS with
 * a limit of 9. The test waits for the message to reach state 4, then expects a SEND_SMS event at
 * the server and the limit stored under SMS_OUT_LIMIT.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceSmsOutTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void aMessageToAPhoneNumberGoesOutAsSmsAndKeepsTheServersLimit() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The answer is set up before the chat or message exists, so it is ready before
            // anything is sent.
            server.respond(EventTypes.SEND_SMS).put("limit", 9);
            // the signed-in user's own number, kept at sign-in
            PreferencesHelper.getPreferences(app).edit().putString("ONBOARDING_PHONE_NUMBER", "393330000001").commit();
            ConversationItem chat = new ConversationItem();
            // DATA1 carries the recipient's number; this chat has no external id.
            chat.setDATA1("393331234567");
            chat.setCreationDate(new Date(1000L));
            long chatId = ConversationRepository.insert(app, chat);
            MessageItem message = new MessageItem();
            message.setConversationId(chatId);
            message.setSenderUserId(UserItemRepository.getMainUserItem(app).getId());
            message.setExtMessageId("sms-1");
            message.setText("see you at 8");
            message.setType(MessageItem.TYPE_TEXT);
            message.setState(1);
            message.setDate(new Date(2000L));
            long messageId = MessageItemRepository.insert(app, message);

            // as the conversation screen does for a contact not on the service
            ServiceHelper.newIntentSendSms(app, messageId, "sent with the app");
            assertTrue(server.runUntil(() -> Integer.valueOf(4).equals(MessageItemRepository.getMessageItemWithId(app, messageId).getState())));

            assertTrue(server.received.contains(EventTypes.SEND_SMS));
            // The default of -1 cannot be mistaken for a stored limit, so the assertion fails if
            // nothing was written; the 9 must match the primed answer.
            assertEquals(9, PreferencesHelper.getPreferences(app).getInt("SMS_OUT_LIMIT", -1));
        } finally {
            server.shutdown();
        }
    }
}
