/*
 * Checks that the developer settings screen opens through its action intent and that its controls
 * take effect at once. After waiting for start work, the test resolves the action within the app's
 * package, toggles the switch and types a bitrate, then reads both the helper and the stored
 * preferences. Building the activity without that intent is expected to finish it straight away.
 */
package com.solrevik.button.stories.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.VeonOutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {

    @Test
    public void theDeveloperActionOpensTheSwitchesThatTheAppThenFollows() throws Exception {
        // The app's start work sets the helper up from the stored switches in the background.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Up to 300 rounds of idle plus a 100 ms sleep, about 30 seconds, before the assertion
        // below gives up.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(app.isInitComplete());
        Intent open = new Intent("com.solrevik.button.DEV_SETTING").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        // Resolution must land on this activity class; the launch intent then names that component
        // explicitly while keeping the action it was resolved with.
        assertEquals(DevSettingsActivity.class.getName(), screen.activityInfo.name);
        DevSettingsActivity settings = Robolectric.buildActivity(DevSettingsActivity.class,
                open.setClassName(screen.activityInfo.packageName, screen.activityInfo.name)).setup().get();
        assertFalse(settings.isFinishing());
        boolean veonOut = VeonOutHelper.getInstance().isVeonOutEnabled();

        ((SwitchCompat) settings.findViewById(R.id.veon_out)).performClick();
        ((EditText) settings.findViewById(R.id.video_bitrate)).setText("2000000");

        assertEquals(!veonOut, VeonOutHelper.getInstance().isVeonOutEnabled());
        // The default passed is the old value, so an absent key makes this fail rather than pass.
        assertEquals(!veonOut, PreferencesHelper.getPreferences(settings).getBoolean("DEV_VEON_OUT", veonOut));
        // No save step follows setText, so the int must already be stored from the text change
        // itself.
        assertEquals(2000000, PreferencesHelper.getPreferences(settings).getInt(DevSettingsActivity.PREF_VIDEO_BITRATE, 0));
        assertTrue(Robolectric.buildActivity(DevSettingsActivity.class).setup().get().isFinishing());
    }
}
