/*
 * Opens a friend's page from the Contacts tab and starts a chat with its Message button, then
 * checks that the chat's header shows the friend's name and not the signed-in user's.
 */
package com.solrevik.button;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A personal chat started from a friend's page, against the stand-in messaging server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessagingPersonalChatTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aChatStartedFromAFriendsPageIsNamedAfterTheFriend() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000006", "Gino", "Marchi");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        AppStarter.act("tap:Contacts");
        // Chiara Gallo is listed only once the Contacts tab has loaded, so the wait comes before
        // the tap on her row.
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Chiara Gallo")));
        AppStarter.act("tap:Chiara Gallo");
        // act returns the activity the tap ends on, here the new chat, and its texts are read at
        // once without waiting.
        final Activity chat = AppStarter.act("tap:Message");
        // the chat's header reads the friend's name, not the user's
        List<String> shown = AppStarter.visibleTexts(chat);
        assertTrue(shown.toString(), shown.contains("Chiara Gallo") && !shown.contains("Gino Marchi"));
    }
}
