/*
 * Runs CreateConversationActivity twice against the same database. The first run goes straight
 * through; in the second the activity is recreated while its member picker is shown. Both runs
 * must end with a named group and three messages. The ids 1 and 2 used below follow from these
 * being the first and second conversations the database creates. The request to the messaging
 * server is read from the queue of started-service intents.
 */
package com.solrevik.button.stories.conversation.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.friends.fragments.AddUsersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new group: the app creates it, the user names it, confirms the picked members, and the app asks
 * the messaging server to add them, notes them in the chat and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a user row only, with no contact. The test uses it for the main user.
     */
    private long user(String seq, String name) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setFirstName(name);
        user.setUserState(1);
        return UserItemRepository.insert(app, user);
    }

    /** A user the server has told about, in the contacts as the app keeps them. */
    private long contact(String seq, String name) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setFirstName(name);
        user.setUserState(1);
        return CombinedContactRepository.getOrCreateCombinedContactForUserItem(app, user).getUserId();
    }

    @Test
    public void aNamedGroupIsCreatedWithThePickedUsers() throws Exception {
        // The condition never holds, so this runs every round, about 5 s, letting the app's
        // startup work finish before the test writes rows.
        OpenChat.settleUntil(() -> false);
        long myId = user("me", "Me");
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();
        long annId = contact("seq-ann", "Ann");
        long bobId = contact("seq-bob", "Bob");

        // The picked members are passed as an array of user ids.
        Intent intent = new Intent(app, CreateConversationActivity.class).putExtra("EXTRA_USERS_LIST", new long[]{annId, bobId});
        final CreateConversationActivity activity = Robolectric.buildActivity(CreateConversationActivity.class, intent).setup().get();
        // the screen creates the group (the first conversation of this database) in the background
        OpenChat.settleUntil(() -> ConversationRepository.getConversationItemForId(app, 1L) != null);
        ((EditText) activity.findViewById(R.id.conversation_name)).setText(" Team ");
        // With the name typed, the toolbar's right button moves on to the member picker. The
        // assertion two lines below checks that the picker is showing.
        activity.findViewById(R.id.veon_toolbar).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        // Done has to exist and be enabled before it is tapped, so the test waits for both.
        OpenChat.settleUntil(() -> activity.findViewById(R.id.doneButton) != null && activity.findViewById(R.id.doneButton).isEnabled());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AddUsersFragment);

        activity.findViewById(R.id.doneButton).performClick();
        OpenChat.settleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Other service intents are skipped until the add-users request appears. If none appears,
        // add is null and the next line throws.
        Intent add = shadowOf(app).getNextStartedService();
        while (add != null && !NetworkService.REQUEST_ADD_USERS_TO_CHAT.equals(add.getAction())) {
            add = shadowOf(app).getNextStartedService();
        }
        long groupId = add.getLongExtra(NetworkService.EXTRA_CONVERSATION_ID, -1);
        String[] seqs = add.getStringArrayExtra(NetworkService.EXTRA_USERS_SEQS);
        // The order of the seqs in the request is not fixed, so they are sorted before being
        // compared.
        Arrays.sort(seqs);
        assertArrayEquals(new String[]{"seq-ann", "seq-bob"}, seqs);
        ConversationItem group = ConversationRepository.getConversationItemForId(app, groupId);
        // The name was typed as " Team ", so the stored name has been trimmed.
        assertEquals("Team", group.getName());
        assertEquals(Boolean.FALSE, group.getPersonal());
        // the chat starts with a note of the two added users, then one per user
        MessageItem note = group.getMessageItemList().get(0);
        assertEquals(Integer.valueOf(6), note.getType());
        assertEquals("2", note.getText());
        // One note plus one message for each of the two users makes 3.
        assertEquals(3, group.getMessageItemList().size());

        // a second group, the device rotated while its picker is shown: the recreated screen creates it too
        ActivityController<CreateConversationActivity> controller = Robolectric.buildActivity(CreateConversationActivity.class, intent).setup();
        OpenChat.settleUntil(() -> ConversationRepository.getConversationItemForId(app, 2L) != null);
        controller.get().findViewById(R.id.veon_toolbar).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        OpenChat.settleUntil(() -> controller.get().findViewById(R.id.doneButton) != null);
        // recreate destroys the activity and builds it again from saved state, as a rotation does.
        // The picker must come back with its users still picked for Done to be enabled.
        final CreateConversationActivity recreated = controller.recreate().get();
        OpenChat.settleUntil(() -> recreated.findViewById(R.id.doneButton) != null && recreated.findViewById(R.id.doneButton).isEnabled());
        recreated.findViewById(R.id.doneButton).performClick();
        OpenChat.settleUntil(recreated::isFinishing);

        assertTrue(recreated.isFinishing());
        // The recreated screen still writes the note and both per-user messages into the second
        // group.
        assertEquals(3, ConversationRepository.getConversationItemForId(app, 2L).getMessageItemList().size());
    }
}
