package com.solrevik.button;

import android.app.Activity;
import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group made with two of the user's friends by taps, against the stand-in messaging server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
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

        // the chats' new chat button, then a new group: its name (Next), the two friends picked, Create
        AppStarter.act("tap:@component_toolbar_right_nav_button");
        AppStarter.act("tap:New group chat");
        AppStarter.act("type:conversation_name=Hiking");
        AppStarter.act("tap:Next");
        AppStarter.act("tap:Bruno Conti");
        AppStarter.act("tap:Chiara Gallo");
        final Activity chat = AppStarter.act("tap:Create");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(chat).contains("You added Chiara Gallo")));
        // each added friend is noted once
        assertEquals(1, Collections.frequency(AppStarter.visibleTexts(chat), "You added Bruno Conti"));

        AppStarter.act("type:inputText=Sunday at 8?");
        AppStarter.act("tap:@send");
        assertTrue(MessagingSignIn.runUntil(() -> MessagingSendTest.state(app, "Sunday at 8?") == 8));

        // the chat's title opens the group screen, which lists its members: the user first, then the friends
        AppStarter.act("tap:Hiking");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(AppStarter.top()).contains("Chiara Gallo")));
        List<String> shown = AppStarter.visibleTexts(AppStarter.top());
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "You"));
        assertTrue(shown.toString(), shown.indexOf("You") < shown.indexOf("Bruno Conti"));
    }
}
