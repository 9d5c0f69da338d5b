package com.solrevik.button;

import android.app.Activity;
import android.app.Application;

import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;

/** A sent text forwarded through the picker's Contacts tab to a friend with whom there is no chat yet. */
@RunWith(RobolectricTestRunner.class)
public class MessagingForwardTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aTextForwardedToAContactIsSentInTheChatWithThatContact() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000005", "Elsa", "Fabbri");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        final Activity chat = AppStarter.act("tap:Anna Ferri");
        AppStarter.act("type:inputText=On my way");
        AppStarter.act("tap:@send");
        assertTrue(MessagingSignIn.runUntil(() -> MessagingSendTest.state(chat.getApplication(), "On my way") == 8));

        AppStarter.act("press:On my way");
        AppStarter.act("tap:Forward");
        AppStarter.act("tap:Contacts");
        AppStarter.act("tap:Chiara Gallo");

        final Application app = RuntimeEnvironment.getApplication();
        // the forwarded copy is in the personal chat with Chiara, and the server reports it delivered
        assertTrue(MessagingSignIn.runUntil(() -> forwarded(app, "u-chiara", "On my way") == 8));
    }

    /** The state of the one message with the text in the personal chat with the user of that seq, else -1. */
    private static int forwarded(Application app, String seq, String text) {
        ConversationItem chat = ConversationRepository.getConversationPersonalForUserId(app,
                UserItemRepository.getUserItemForSeq(app, seq).getId());
        List<MessageItem> sent = MessageItemRepository.getAllMessagesForConversationsLazyListUnCached(app, text).stream()
                .filter(message -> chat != null && chat.getId().equals(message.getConversationId())).collect(Collectors.toList());
        return sent.size() == 1 ? sent.get(0).getState() : -1;
    }
}
