/*
 * A shared fixture for the chat tests. Its constructor writes the main user, Ann as a contact, a
 * synced personal conversation with Ann as its member and one text sent by the main user. It then
 * launches ChatActivity on that conversation and waits until the one message row is drawn. The
 * final fields hand the ids to tests so they can query the database. startedService and
 * settleUntil are the helpers the other tests in this package use to wait for the app and read
 * what it started.
 */
package com.solrevik.button.stories.conversation.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen of the started app, opened on the main user's personal chat with Ann (state 1,
 * as the messaging server's set-chat leaves it), which holds one sent text.
 */
final class OpenChat {

    final Application app = RuntimeEnvironment.getApplication();
    final long annId;
    final long conversationId;
    final long messageId;
    final ChatActivity activity;

    OpenChat() throws Exception {
        // The app's startup work gets the full 5 s before the fixture writes rows, because the
        // condition never holds.
        settleUntil(() -> false);
        UserItem me = new UserItem();
        me.setSeq("me");
        me.setUserState(1);
        long myId = UserItemRepository.insert(app, me);
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();
        UserItem ann = new UserItem();
        ann.setSeq("seq-ann");
        ann.setFirstName("Ann");
        ann.setUserState(1);
        // The contact is created from Ann's user item, and its user id is kept as her id.
        annId = CombinedContactRepository.getOrCreateCombinedContactForUserItem(app, ann).getUserId();
        ConversationItem conversation = new ConversationItem();
        conversation.setExtConversationId("chat-1");
        // The fixed times, 1000 ms for creation and 2000 ms for the message, put the message after
        // the conversation's creation.
        conversation.setCreationDate(new Date(1000L));
        conversation.setState(ConversationItem.SYNCED);
        conversation.setPersonal(true);
        conversation.setUserId(annId);
        conversationId = ConversationRepository.insert(app, conversation);
        ConversationUserItem member = new ConversationUserItem();
        member.setConversationId(conversationId);
        member.setUserId(annId);
        ConversationUserItemRepository.insert(app, member);
        MessageItem message = new MessageItem();
        message.setConversationId(conversationId);
        message.setSenderUserId(myId);
        message.setText("hello");
        message.setType(MessageItem.TYPE_TEXT);
        message.setState(2);
        message.setDate(new Date(2000L));
        message.setExtMessageId("m-1");
        messageId = MessageItemRepository.insert(app, message);

        Intent intent = new Intent(app, ChatActivity.class).putExtra("EXTRA_CONVERSATION_ID", conversationId);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Waits until the list has bound the fixture's single message.
        settleUntil(() -> messages().getChildCount() == 1);
    }

    RecyclerView messages() {
        return (RecyclerView) activity.findViewById(R.id.messages_list);
    }

    /** The next service intent the app started with the given action (null when there is none). */
    Intent startedService(String action) {
        // Each call removes intents from the queue, so a later call sees only services started
        // after the one returned.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !action.equals(started.getAction()));
        return started;
    }

    /**
     * Lets the main thread (with its clock) and the app's background work run until {@code done}
     * holds (at most 5 s).
     */
    static void settleUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round. Each round moves the main looper's clock on
        // 100 ms and sleeps 100 ms of real time, so background threads can progress. If the
        // condition holds at once, no round runs; if it never holds, all 50 run, about 5 s,
        // without failing. Either way the final idle runs whatever was posted during the last
        // round.
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
