/*
 * Checks that Done! on the log-out screen, after a finished log-out event, destroys that screen
 * and leaves the SDK's activity as the one shown.
 */
package com.solrevik.button;

import android.app.Activity;

import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.solrevik.button.eventbus.common.BELogoutFinished;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceProcessEndTest {

    @Test
    public void theAppEndingItsProcessIsLaunchedAgainFromItsLauncher() throws Exception {
        Activity logout = AppStarter.start(LogoutActivity.class.getName());
        EventBus.post(new BELogoutFinished(true, false));
        // Settle runs the work the event started, so the screen is ready before Done! is tapped.
        AppStarter.settle();

        Activity shown = Device.act("tap:Done!");

        assertTrue(logout.isDestroyed());
        assertTrue(shown instanceof VeonSdkActivity);
    }
}
