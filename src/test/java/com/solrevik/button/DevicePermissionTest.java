/*
 * Checks that a permission request made from the main screen is answered back through that same
 * request. Once the app's start work is done, an event asks for the friend chooser, and that leads
 * to a READ_SMS request. Tapping Allow then clears the pending request and leaves the call log
 * permission granted.
 */
package com.solrevik.button;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePermissionTest {

    @Test
    public void theAnswerGoesBackThroughTheRequestTheFragmentMade() throws Exception {
        Activity button = AppStarter.start(Button.class.getName());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Waits at most 300 rounds of 100 ms, about 30 seconds, for the start work. Each round
        // runs the main looper so that work posted there can finish.
        for (int i = 0; i < 300 && !app.isInitComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        EventBus.post(new BEShowChooseFriends());
        AppStarter.settle();
        // The first permission asked for must be READ_SMS, and the field read by reflection shows
        // that the activity holds the request open.
        assertEquals(Manifest.permission.READ_SMS, AppStarter.permissionAsked().requestedPermissions[0]);
        assertTrue(ReflectionHelpers.<Boolean>getField(button, "mHasCurrentPermissionsRequest"));

        AppStarter.act("tap:Allow");

        assertNull(AppStarter.permissionAsked());
        // Android no longer holds the request open, so the next one is not refused
        assertFalse(ReflectionHelpers.<Boolean>getField(button, "mHasCurrentPermissionsRequest"));
        // A permission other than the first one asked for is granted too, so the answer covers
        // more than requestedPermissions[0].
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.READ_CALL_LOG));
    }
}
