/*
 * Signs a user in, opens search from the chats toolbar and types two names. The first belongs to a
 * server user who is not a friend and must be listed. The second belongs to nobody and must show
 * the empty placeholder, with the earlier result gone.
 */
package com.solrevik.button;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Searching users by name from the chats, on the stand-in messaging server (stubs/servers/data/messaging.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessagingSearchTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aNameFindsTheServersUserAndANameNobodyHasFindsNoOne() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000004", "Elena", "Sala");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        // the chats' search button
        AppStarter.act("tap:@component_toolbar_left_nav_button");
        AppStarter.act("type:search_edit_text=Dario");
        // not a friend: found by the server's search
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Dario Longo")));

        AppStarter.act("type:search_edit_text=Quirinale");
        // Both conditions must hold together, so a placeholder shown while the earlier result is
        // still listed does not pass.
        assertTrue(MessagingSignIn.runUntil(() -> button.findViewById(R.id.empty_search_placeholder).isShown()
                && !AppStarter.visibleTexts(button).contains("Dario Longo")));
    }
}
