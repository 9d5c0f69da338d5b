/*
 * Signs a user in against the local servers, which start once for the class, then checks that the
 * chats tab shows the server's chat by its last message and its partner's name.
 */
package com.solrevik.button;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Jobs of the chats against the stand-in messaging server (stubs/servers/data/messaging.json). */
@RunWith(RobolectricTestRunner.class)
public class MessagingChatsTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void afterTheSignInTheChatsTabListsTheServersChatWithItsLastMessage() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000001", "Mario", "Bassi");
        // runUntil polls for up to 30 seconds, so seeing the last message shows the list has
        // loaded before the name is checked.
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Great, see you there")));
        assertTrue(AppStarter.visibleTexts(button).contains("Anna Ferri"));
    }
}
