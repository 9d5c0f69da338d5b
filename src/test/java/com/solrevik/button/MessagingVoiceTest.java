/*
 * Records a voice message in the chat with Anna Ferri through the Microphone shadow, which writes
 * a file as long as the recorder ran. The test waits until the new row's delivery status is laid
 * out on screen and checks that the row's playIcon field is set. A tap on the progress view must
 * then show a load status that starts with Playing.
 */
package com.solrevik.button;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice message recorded in a chat: its row shows its play control beside the delivered status, and a tap plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = Microphone.class)
public class MessagingVoiceTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void aVoiceMessagesRowShowsItsStatusAndPlays() throws Exception {
        final Activity button = MessagingSignIn.signIn("393470000008", "Rita", "Conte");
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));
        // the microphone allowed and the SDK's identity stored, as the start's sign-in leaves them
        shadowOf(button.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.BEELINE_ARMENIA.getValue()).build());
        final Activity chat = AppStarter.act("tap:Anna Ferri");
        AppStarter.act("tap:@more_keyboard");
        AppStarter.act("tap:Record");
        // The record button is held for 10000 ms; the shadow times the recording from start to
        // stop, and the file holds that length.
        AppStarter.act("hold:@record_audio_button=10000");

        final View row = chat.findViewById(R.id.audio_progress);
        // The status is looked up under the progress view's grandparent, so it belongs to the same
        // message row.
        final View status = ((View) row.getParent().getParent()).findViewById(R.id.deliver_status);
        // getGlobalVisibleRect returns true only when some part of the view is on screen, and the
        // nonzero width means it has been laid out.
        assertTrue(MessagingSignIn.runUntil(() -> status.getGlobalVisibleRect(new Rect()) && status.getWidth() > 0));
        // playIcon is a private field read by reflection, so this check breaks if the view's field
        // is renamed.
        assertNotNull(ReflectionHelpers.getField(row, "playIcon"));
        // the start's media player plays it (the recording is ten seconds long)
        AppStarter.act("tap:@audio_progress");
        String playing = String.valueOf(((TextView) chat.findViewById(R.id.load_status)).getText());
        assertTrue(playing, playing.startsWith("Playing 00:0"));
    }
}
