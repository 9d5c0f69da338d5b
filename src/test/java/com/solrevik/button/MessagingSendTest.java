/*
 * Sends a text in the chat with Anna Ferri and checks its delivery twice. In the database, the one
 * message with that text must reach state 8. On screen, its row's status icon must have the same
 * color as the delivered drawable. Other messaging tests reuse state.
 */
package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.MessageItemRepository;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** A text sent in a chat, against the stand-in messaging server (stubs/servers/data/messaging.json). */
@RunWith(RobolectricTestRunner.class)
public class MessagingSendTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aTextSentInTheChatIsDeliveredAsTheServerReports() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000002", "Sara", "Neri");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        final Activity chat = AppStarter.act("tap:Anna Ferri");
        // Waiting for the chat's last message means the conversation has loaded before the text is
        // typed.
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(chat).contains("Great, see you there")));

        AppStarter.act("type:inputText=On my way");
        AppStarter.act("tap:@send");

        final Application app = RuntimeEnvironment.getApplication();
        // 8: delivered (the chat row's status)
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(chat).contains("On my way")
                && state(app, "On my way") == 8));
        // the row shows it: its status icon is the delivered one
        assertTrue(MessagingSignIn.runUntil(() -> delivered(chat, "On my way")));
    }

    /**
     * True only for a shown row whose text equals the given text and whose visible status image is
     * a GradientDrawable colored like chat_message_status_delivered. The first such row decides,
     * so another color returns false at once.
     */
    private static boolean delivered(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.messages_list);
        int color = ((GradientDrawable) ContextCompat.getDrawable(chat, R.drawable.chat_message_status_delivered)).getColor().getDefaultColor();
        // Only the list's attached children are scanned, so a row scrolled off screen counts as
        // not delivered.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.text);
            ImageView status = row.findViewById(R.id.deliver_status);
            if (shown != null && text.contentEquals(shown.getText()) && status != null && status.isShown()
                    && status.getDrawable() instanceof GradientDrawable) {
                return ((GradientDrawable) status.getDrawable()).getColor().getDefaultColor() == color;
            }
        }
        return false;
    }

    /**
     * Looks the text up across all conversations and returns -1 when no message has it or when
     * several do, so a repeated text never reports a state.
     */
    static int state(Application app, String text) {
        List<MessageItem> sent = MessageItemRepository.getAllMessagesForConversationsLazyListUnCached(app, text);
        return sent.size() == 1 ? sent.get(0).getState() : -1;
    }
}
