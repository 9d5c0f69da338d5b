/*
 * Checks two things about the picker used to start new chats. First, ChatActivity opened without a
 * conversation adds its CHAT fragment when a user is picked and removes it when none is left. Both
 * steps go through the AddUsersPresenter shared via ButtonPresentersHolder. Second,
 * AddUsersPresenter enables Done once the given minimum number of users has been added. The second
 * test needs no screen; a dynamic proxy stands in for the view and records what the presenter
 * tells it.
 */
package com.solrevik.button.stories.conversation.activities;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.friends.activities.presenters.addusers.AddUsersPresenter;
import com.solrevik.button.stories.friends.activities.presenters.addusers.AddUsersViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The new chat's picker: picking a user opens the chat pane under it, and leaving no user picked
 * closes the pane and gives the picker the whole screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChatPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unpickingTheLastUserClosesTheChatPane() throws Exception {
        // The condition never holds, so startup work gets the full 5 s before any rows are
        // written.
        OpenChat.settleUntil(() -> false);
        UserItem me = new UserItem();
        me.setSeq("me");
        me.setUserState(1);
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(app, me)).commit();
        UserItem ann = new UserItem();
        ann.setSeq("seq-ann");
        ann.setFirstName("Ann");
        ann.setUserState(1);
        final CombinedContact contact = CombinedContactRepository.getOrCreateCombinedContactForUserItem(app, ann);

        // The intent carries no conversation id, so the screen opens with only the user picker.
        final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
        OpenChat.settleUntil(() -> false);
        // a tap on her row picks her
        ButtonPresentersHolder.getInstance().getAddUsersPresenter().selectUser(contact);
        // Waits until the chat pane has been added under the picker.
        OpenChat.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CHAT") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CHAT"));
        // the picker left with no user, its screen drawn before the activity looks the selection up
        ButtonPresentersHolder.getInstance().getAddUsersPresenter().clearUsers();
        OpenChat.settleUntil(() -> false);
        activity.selectedUsersChanged();
        OpenChat.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CHAT") == null);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CHAT"));
        // With the pane gone, the users list is back at full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.users).getLayoutParams().height);
    }

    @Test
    @Config(application = Application.class)
    public void addingUsersUpToTheMinimumEnablesDone() {
        final boolean[] done = {false};
        // The proxy implements the whole view interface, and every call to it returns null. Only
        // enableDoneButton is looked at, and each call overwrites done[0], so the flag holds the
        // last value the presenter sent.
        AddUsersViewInterface view = (AddUsersViewInterface) Proxy.newProxyInstance(AddUsersViewInterface.class.getClassLoader(),
                new Class[]{AddUsersViewInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("enableDoneButton")) {
                        done[0] = (Boolean) args[0];
                    }
                    return null;
                });
        AddUsersPresenter presenter = new AddUsersPresenter();
        // The last argument, 2, is the minimum the test name refers to.
        presenter.attach(view, app, null, 2);
        // the share picker's taps add users, one each
        for (long id = 1; id <= 2; id++) {
            CombinedContact contact = new CombinedContact();
            // Each contact is set apart only by its user id, 1 and then 2.
            contact.setUserId(id);
            presenter.addUser(contact);
        }

        // After the second add the presenter must have passed true.
        assertTrue(done[0]);
    }
}
