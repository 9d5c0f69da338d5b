package com.solrevik.button;

import android.app.Activity;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppStartsAndShowsItsLauncherScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ButtonApplication);

        Activity shown = AppStarter.start(null);

        assertFalse(shown.isFinishing());
        assertTrue(shown.getWindow().getDecorView().isShown());
        assertFalse(AppStarter.visibleTexts(shown).isEmpty());
    }

    @Test
    public void anInvitationLinkKeepsItsCodeForTheSignUpAndHandsOnToTheLauncherScreen() throws Exception {
        Activity shown = AppStarter.start("veon://invite?invitationCode=INV4521");

        assertTrue(shown instanceof VeonSdkActivity);
        assertEquals("INV4521", VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager()
                .getString("InviteStateHolderImpl_key_invitation_code"));
    }
}
