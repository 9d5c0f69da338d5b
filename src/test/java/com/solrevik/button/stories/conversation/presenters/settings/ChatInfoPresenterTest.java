/*
 * Checks that the info screen of a one-to-one chat loads, then follows the mute round trip. The
 * test stores a user, a combined contact for that user, a personal conversation and a membership
 * row linking them. It then attaches ChatInfoPresenter to a view that records its callbacks. The
 * chat and contact arrive later, so the test polls the main looper until fillUser has run. It then
 * calls mute, reads the intent sent to NetworkService, and replays a reply through the
 * ResultReceiver carried in that intent to check which view calls follow.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Chat info of a one-to-one chat: the chat and the other person's contact are shown, and muting
 * asks the server through NetworkService with progress until the server's answer reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatInfoPresenterTest {

    private Application app;
    /**
     * Holds view callbacks in call order. Progress, hide and update are stored as strings, while
     * snackbars are stored as an Integer resource id or a message string, hence List<Object>.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Both fields stay null until the presenter calls the matching fill method.
     */
    private ConversationItem shownConversation;
    private CombinedContact shownContact;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        UserItemRepository.resetMainUserItem();
    }

    @Test
    public void showsTheChatAndMutesIt() throws Exception {
        UserItem ann = new UserItem();
        ann.setSeq("seq-ann");
        ann.setUserState(1);
        long annId = UserItemRepository.insert(app, ann);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName("Ann");
        contact.setUserId(annId);
        contact.setInternalId(-annId);
        long contactId = CombinedContactRepository.insert(app, contact);
        ConversationItem chat = new ConversationItem();
        chat.setPersonal(true);
        chat.setExtConversationId("chat-ann");
        chat.setCreationDate(new Date(1000L));
        long chatId = ConversationRepository.insert(app, chat);
        ConversationUserItem member = new ConversationUserItem();
        member.setConversationId(chatId);
        member.setUserId(annId);
        ConversationUserItemRepository.insert(app, member);

        ChatInfoPresenter presenter = new ChatInfoPresenter();
        presenter.attach(app, chatId, new ChatInfoView() {
            public void showProgress(int progressText) { calls.add("progress"); }
            public void hideProgress() { calls.add("hide"); }
            public void updateScreen() { calls.add("update"); }
            public void fillConversationInfo(ConversationItem conversationItem) { shownConversation = conversationItem; }
            public void showSnackbar(int resourceId) { calls.add(resourceId); }
            public void showSnackbar(String message) { calls.add(message); }
            public void fillUser(CombinedContact combinedContact) { shownContact = combinedContact; }
        });
        // Polls at most 200 times with a 25 ms sleep, about 5 seconds, and idles the main looper
        // each round so that posted results are delivered. The loop stops on shownContact alone.
        // If it times out, the getId call below throws a NullPointerException instead of failing
        // an assert.
        for (int i = 0; i < 200 && shownContact == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Long.valueOf(chatId), shownConversation.getId());
        assertEquals(Long.valueOf(contactId), shownContact.getId());

        // The load-time callbacks are dropped here, so index 0 below is the first call that mute
        // makes.
        calls.clear();
        // mute(true, 1) must record progress before returning and start the service with the chat
        // id, a true mute flag and 1 as the expiry extra.
        presenter.mute(true, 1);
        assertEquals("progress", calls.get(0));
        Intent mute = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("MUTE_CONVERSATION", mute.getAction());
        assertEquals(chatId, mute.getLongExtra("CONVERSATION_ID", -1));
        assertEquals(true, mute.getBooleanExtra("CONVERSATION_MUTE", false));
        assertEquals(1, mute.getIntExtra("CONVERSATION_MUTE_EXP", -1));

        // The reply bundle repeats the chat id and mute flag and is sent with result code 33. A
        // second of main-looper time is then idled so the receiver's follow-up work runs before
        // the asserts.
        Bundle muted = new Bundle();
        muted.putLong("CONVERSATION_ID", chatId);
        muted.putBoolean("CONVERSATION_MUTE", true);
        ((ResultReceiver) mute.getParcelableExtra("RESULT_RECEIVER")).send(33, muted);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the last three entries are checked: hide, then update, then the muted string
        // resource as an Integer. Anything recorded before them is not asserted.
        assertEquals("hide", calls.get(calls.size() - 3));
        assertEquals("update", calls.get(calls.size() - 2));
        assertEquals(R.string.muted, calls.get(calls.size() - 1));
        presenter.detach();
    }
}
