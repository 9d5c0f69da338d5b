/*
 * Launches DialerTransitionActivity with the intent that PhoneNumberHelper builds, with CALL_PHONE
 * granted. It checks the shown name and the ACTION_CALL activity started once two seconds of
 * main-looper time have passed. It also checks that the screen is finishing.
 */
package com.solrevik.button.stories.call;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.utils.PhoneNumberHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cellular call picked in the app: the transition screen shows the name, then places the call with the system. */
@RunWith(RobolectricTestRunner.class)
public class DialerTransitionActivityTest {

    @Test
    public void withThePhonePermissionTheNumberIsCalled() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen sees the permission from its start.
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        Intent intent = PhoneNumberHelper.newCallIntent("+393331234567", "Ann", app);

        DialerTransitionActivity activity = Robolectric.buildActivity(DialerTransitionActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Advancing the main looper's clock by two seconds runs the delayed work that places the
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number reaches the system call intent unchanged, as a tel: URI.
        assertEquals("tel:+393331234567", call.getDataString());
        assertTrue(activity.isFinishing());
    }
}
