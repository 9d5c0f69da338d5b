/*
 * One test, run through ConnectedApp.connect and its LocalMessagingServer. A synced conversation
 * is stored, a listener is attached for its row id, and a mute with the value 60 is requested. The
 * test waits until the listener's muted callback records the id, then checks that the stored mute
 * date lies 60 to 61 minutes after the moment before the call. The server is shut down in finally
 * whether or not the assertions pass.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.stories.conversation.utils.MuteConversationController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mute asked through MuteConversationController reaches the server, is stored for its time, and
 * the listener of the chat is told.
 */
@RunWith(RobolectricTestRunner.class)
public class MuteConversationControllerTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        // Called once, before any test in the class and so ahead of connect.
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void theMuteIsSentAndStoredForItsTime() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConversationItem chat = new ConversationItem();
            chat.setExtConversationId("chat-1");
            chat.setState(ConversationItem.SYNCED);
            chat.setCreationDate(new Date(1000L));
            // The chat has an external id and SYNCED state; its row id is what the controller and
            // the listener are keyed by.
            long chatId = ConversationRepository.insert(app, chat);

            // Collects the ids passed to muted. error is left empty, so a failure shows up only as
            // runUntil giving false.
            final List<Long> told = new ArrayList<>();
            MuteConversationController.MuteControllerListener listener = new MuteConversationController.MuteControllerListener() {
                @Override
                public void muted(long conversationId) {
                    told.add(conversationId);
                }

                @Override
                public void error(long conversationId) {
                }
            };
            MuteConversationController.getInstance().attachListener(chatId, listener);

            // Taken before the call, so the mute date minus this value is never below the full
            // mute time.
            long before = System.currentTimeMillis();
            MuteConversationController.getInstance().muteConversation(app, chatId, true, 60);
            // runUntil keeps the server and app working until the listener has been told; a false
            // result fails the test.
            assertTrue(server.runUntil(() -> !told.isEmpty()));

            assertEquals(chatId, (long) told.get(0));

            long muted = ConversationRepository.getConversationItemForId(app, chatId).getMuteDate().getTime() - before;
            // For 60, the mute date must be at least 60 × 60,000 = 3,600,000 ms past before and
            // under 61 × 60,000 = 3,660,000 ms, leaving up to a minute for the round trip.
            assertTrue(muted >= 60 * 60_000L && muted < 61 * 60_000L);
        } finally {
            server.shutdown();
        }
    }
}
