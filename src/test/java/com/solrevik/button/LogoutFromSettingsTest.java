/*
 * Checks that confirming on the log-out confirm screen finishes that screen and starts the log-out
 * screen with its Done! extra set to false. Opening the confirm screen already marks a log-out as
 * pending in preferences.
 */
package com.solrevik.button;

import android.app.Activity;
import android.content.Intent;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.authorization.ConfirmLogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutFromSettingsTest {

    @Test
    public void confirmingLogoutHandsOnToTheLogoutScreen() throws Exception {
        Activity confirm = AppStarter.start(ConfirmLogoutActivity.class.getName());
        assertTrue(confirm instanceof ConfirmLogoutActivity);
        assertTrue(PreferencesHelper.getPreferences(confirm).getBoolean("PENDING_LOGOUT", false));

        confirm.findViewById(R.id.logout_button).performClick();

        assertTrue(confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so the check passes only when the extra is present and false.
        assertFalse(next.getBooleanExtra(LogoutActivity.SHOW_DONE, true));
    }
}
