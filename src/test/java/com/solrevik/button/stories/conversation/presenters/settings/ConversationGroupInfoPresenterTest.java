/*
 * Checks that the group info screen loads, then follows the add-users round trip. The test stores
 * a main user, saves that user's id under MAIN_USER_ID, and stores a second user who is the
 * group's only membership row. The presenter loads the group and its members later, so the test
 * polls the main looper until fillUsers has run. It then adds a seq and reads the intent sent to
 * NetworkService. It replays a reply through that intent's ResultReceiver and requires exactly
 * progress, hide and update with no snackbar.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Pair;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Group info: the group's name and members (the main user first) are shown, and adding users asks
 * the server through NetworkService with progress until the server's answer refreshes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationGroupInfoPresenterTest {

    private Application app;
    /**
     * Both showSnackbar overloads record the same "snackbar" string, so any snackbar during adding
     * makes the exact list comparison at the end fail.
     */
    private final List<String> calls = new ArrayList<>();
    private ConversationItem shownConversation;
    private List<CombinedContact> shownUsers;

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

    /**
     * Builds an unsaved UserItem with the given seq and first name and user state 1. The caller
     * inserts it.
     */
    private static UserItem user(String seq, String first) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setFirstName(first);
        user.setUserState(1);
        return user;
    }

    @Test
    public void showsTheGroupAndAddsUsers() throws Exception {
        long myId = UserItemRepository.insert(app, user("me", "Me"));
        // commit writes before returning, so the main user id is stored before the presenter is
        // attached. Only Ann has a membership row, yet two users are expected with "me" first, so
        // the main user must come from this preference.
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();
        long annId = UserItemRepository.insert(app, user("seq-ann", "Ann"));
        ConversationItem group = new ConversationItem();
        group.setName("Team");
        group.setExtConversationId("group-1");
        group.setCreationDate(new Date(1000L));
        long groupId = ConversationRepository.insert(app, group);
        ConversationUserItem member = new ConversationUserItem();
        member.setConversationId(groupId);
        member.setUserId(annId);
        ConversationUserItemRepository.insert(app, member);

        ConversationGroupInfoPresenter presenter = new ConversationGroupInfoPresenter();
        presenter.attach(app, groupId, new ConversationGroupInfoView() {
            public void showProgress(int messageId) { calls.add("progress"); }
            public void hideProgress() { calls.add("hide"); }
            public void updateScreen() { calls.add("update"); }
            public void fillConversationInfo(ConversationItem conversationItem) { shownConversation = conversationItem; }
            public void showSnackbar(int errorMsg) { calls.add("snackbar"); }
            // Only the contacts half of the pair is kept and the ConversationUserItem list is
            // ignored. A non-null value ends the polling loop below.
            public void fillUsers(Pair<List<CombinedContact>, List<ConversationUserItem>> users) { shownUsers = users.first; }
            public void showSnackbar(String message) { calls.add("snackbar"); }
        });
        // Polls like the chat test: up to 200 rounds of a 25 ms sleep plus main-looper idling,
        // about 5 seconds.
        for (int i = 0; i < 200 && shownUsers == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Team", shownConversation.getName());
        assertEquals(2, shownUsers.size());
        assertEquals(Long.valueOf(myId), shownUsers.get(0).getUserId());
        assertEquals(Long.valueOf(annId), shownUsers.get(1).getUserId());

        calls.clear();
        // The seqs are wrapped in a mutable ArrayList, and they reach the intent as a String array
        // extra, as asserted below.
        presenter.addUsersToConversation(new ArrayList<>(Arrays.asList("seq-bob")));
        assertEquals("progress", calls.get(0));
        Intent add = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("REQUEST_ADD_USERS_TO_CHAT_ACTION", add.getAction());
        assertEquals(groupId, add.getLongExtra("CONVERSATION_ID", -1));
        assertArrayEquals(new String[]{"seq-bob"}, add.getStringArrayExtra("USERS_SEQS"));

        // The reply carries only the group id and is sent with result code 28. After one second of
        // main-looper time, the recorded calls must be exactly progress, hide and update.
        Bundle added = new Bundle();
        added.putLong("CONVERSATION_ID", groupId);
        ((ResultReceiver) add.getParcelableExtra("RESULT_RECEIVER")).send(28, added);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("progress", "hide", "update"), calls);
        presenter.detach();
    }
}
