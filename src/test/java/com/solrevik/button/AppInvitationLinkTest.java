/*
 * Starts the app from an invitation deep link through AppStarter. It checks that the SDK activity
 * is shown and that the link's invitationCode is persisted under the invitation-code key for
 * sign-up.
 */
package com.solrevik.button;

import android.app.Activity;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInvitationLinkTest {

    @Test
    public void anInvitationLinkKeepsItsCodeForTheSignUpAndHandsOnToTheLauncherScreen() throws Exception {
        Activity shown = AppStarter.start("veon://invite?invitationCode=INV4521");

        assertTrue(shown instanceof VeonSdkActivity);
        assertEquals("INV4521", VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager()
                .getString("InviteStateHolderImpl_key_invitation_code"));
    }
}
