package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group made with two of the user's friends, against the stand-in messaging server. */
@RunWith(RobolectricTestRunner.class)
public class MessagingGroupTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aGroupOfTwoFriendsListsThemAndItsTextReachesThem() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000003", "Luca", "Riva");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        final Application app = RuntimeEnvironment.getApplication();
        long bruno = UserItemRepository.getUserItemForSeq(app, "u-bruno").getId();
        long chiara = UserItemRepository.getUserItemForSeq(app, "u-chiara").getId();

        // as the friends picker hands the chosen users on
        Intent pick = new Intent(app, CreateConversationActivity.class).putExtra("EXTRA_USERS_LIST", new long[]{bruno, chiara});
        final CreateConversationActivity create = Robolectric.buildActivity(CreateConversationActivity.class, pick).setup().get();
        assertTrue(MessagingSignIn.runUntil(() -> create.findViewById(R.id.conversation_name) != null));
        ((EditText) create.findViewById(R.id.conversation_name)).setText("Hiking");
        create.findViewById(R.id.veon_toolbar).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        assertTrue(MessagingSignIn.runUntil(() -> create.findViewById(R.id.doneButton) != null && create.findViewById(R.id.doneButton).isEnabled()));
        create.findViewById(R.id.doneButton).performClick();
        assertTrue(MessagingSignIn.runUntil(create::isFinishing));
        Intent opened = shadowOf(create).getNextStartedActivity();
        final Activity chat = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                .setup().get();
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(chat).toString().contains("Bruno")
                && AppStarter.visibleTexts(chat).toString().contains("Chiara")));

        ((TextView) chat.findViewById(R.id.inputText)).setText("Sunday at 8?");
        chat.findViewById(R.id.send).performClick();
        assertTrue(MessagingSignIn.runUntil(() -> MessagingSendTest.state(app, "Sunday at 8?") == 8));
    }
}
