/*
 * Sends a mute request for a stored chat straight to NetworkService with a result receiver, as the
 * chat info screen does. It checks for result code 33, the mute flag and chat id echoed in the
 * result bundle, a MUTE_CHAT event at the server, and a stored mute date about 60 minutes after
 * the request.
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
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request the screens send with a result receiver: the server's answer is stored and reported back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceMuteTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void muteIsSentStoredAndReported() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConversationItem chat = new ConversationItem();
            chat.setExtConversationId("chat-1");
            chat.setState(ConversationItem.SYNCED);
            chat.setCreationDate(new Date(1000L));
            long chatId = ConversationRepository.insert(app, chat);
            final AtomicReference<Bundle> answer = new AtomicReference<>();
            // The Handler uses the main looper, so onReceiveResult runs there; the result code is
            // copied into the bundle so that a single AtomicReference carries both code and data.
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    resultData.putInt("code", resultCode);
                    answer.set(resultData);
                }
            };

            // as the chat info screen does
            long before = System.currentTimeMillis();
            app.startService(new Intent(app, NetworkService.class).setAction("MUTE_CONVERSATION")
                    .putExtra("RESULT_RECEIVER", receiver).putExtra("CONVERSATION_ID", chatId)
                    .putExtra("CONVERSATION_MUTE", true).putExtra("CONVERSATION_MUTE_EXP", 60));
            // The wait ends on the first result of any code; which code it was is checked
            // afterwards.
            assertTrue(server.runUntil(() -> answer.get() != null));

            assertEquals(33, answer.get().getInt("code"));
            assertTrue(answer.get().getBoolean("CONVERSATION_MUTE"));
            assertEquals(chatId, answer.get().getLong("CONVERSATION_ID"));
            assertTrue(server.received.contains(EventTypes.MUTE_CHAT));
            long muted = ConversationRepository.getConversationItemForId(app, chatId).getMuteDate().getTime() - before;
            // The bounds read CONVERSATION_MUTE_EXP as minutes: 60 gives a mute date at least
            // 3,600,000 ms after before and under 3,660,000 ms, leaving a minute for the round
            // trip.
            assertTrue(muted >= 60 * 60_000L && muted < 61 * 60_000L);
        } finally {
            server.shutdown();
        }
    }
}
