package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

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
        app.startActivity(new Intent(app, CreateConversationActivity.class).putExtra("EXTRA_USERS_LIST", new long[]{bruno, chiara})
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.top().findViewById(R.id.conversation_name) != null));
        AppStarter.act("type:conversation_name=Hiking");
        AppStarter.top().findViewById(R.id.veon_toolbar).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.top().findViewById(R.id.doneButton) != null
                && AppStarter.top().findViewById(R.id.doneButton).isEnabled()));
        AppStarter.act("tap:@doneButton");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(AppStarter.top()).toString().contains("Bruno")
                && AppStarter.visibleTexts(AppStarter.top()).toString().contains("Chiara")));

        AppStarter.act("type:inputText=Sunday at 8?");
        AppStarter.act("tap:@send");
        assertTrue(MessagingSignIn.runUntil(() -> MessagingSendTest.state(app, "Sunday at 8?") == 8));
    }
}
