/*
 * Starts the app from its manifest launcher through AppStarter, which follows activities that hand
 * on and finish, then checks that the screen left on top is unfinished, shown and displays text.
 */
package com.solrevik.button;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Only trimmed, non-blank texts of shown views inside the window count, so an empty list
        // means a blank screen.
        assertFalse(AppStarter.visibleTexts(shown).isEmpty());
    }
}
