/*
 * Builds a group by taps: its name, a picture taken through the avatar's Edit, then two friends
 * and Create. From the group's info it then renames the group and clears its chat. Back on the
 * chat, the new name must show and the note about adding a friend must be gone. Each step is an
 * action string for AppStarter.act, which returns the activity the action ends on, so later checks
 * read that screen.
 */
package com.solrevik.button;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A new group's picture taken, then the group renamed and its chat cleared from its info, by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessagingGroupInfoTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void theGroupsPictureNameAndClearChatTakeTheirTaps() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000007", "Nora", "Villa");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        AppStarter.act("tap:@component_toolbar_right_nav_button");
        AppStarter.act("tap:New group chat");
        AppStarter.act("type:conversation_name=Hiking");
        // the avatar's Edit, then Take photo: the camera's picture, cropped, is the group's
        AppStarter.act("tap:Edit");
        AppStarter.act("tap:Take photo");
        AppStarter.act("tap:Allow");
        AppStarter.act("tap:@stillshot");
        final Activity create = AppStarter.act("tap:OK");
        // The avatar has a drawable only once the cropped picture has been set, so the flow waits
        // for it before Next.
        assertTrue(MessagingSignIn.runUntil(() -> ((ImageView) create.findViewById(R.id.avatar)).getDrawable() != null));

        AppStarter.act("tap:Next");
        AppStarter.act("tap:Bruno Conti");
        AppStarter.act("tap:Chiara Gallo");
        final Activity chat = AppStarter.act("tap:Create");
        // The note for the last friend added shows that the group exists and its chat is open
        // before the info screen is used.
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(chat).contains("You added Chiara Gallo")));
        // the info's name header renames it, and its Clear chat row clears the chat
        AppStarter.act("tap:Hiking");
        AppStarter.act("tap:Edit name");
        AppStarter.act("type:conversation_name=Hiking trip");
        AppStarter.act("tap:OK");
        AppStarter.act("tap:Clear chat");
        AppStarter.act("tap:Clear");
        // Back leaves the info screen, so the checks below read the top activity, not the chat
        // activity kept from Create.
        AppStarter.act("back");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(AppStarter.top()).contains("Hiking trip")));
        List<String> shown = AppStarter.visibleTexts(AppStarter.top());
        // The shown texts are the failure message, so a failing run prints what the screen held.
        assertTrue(shown.toString(), !shown.contains("You added Chiara Gallo"));
    }
}
