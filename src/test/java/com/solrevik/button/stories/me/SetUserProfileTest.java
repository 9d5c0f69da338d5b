/*
 * Smoke test of SetUserActivity opened for the city setting. It must stay open and show
 * SetUserFragment in its content container with the first-name field visible. It must also open
 * the location picker from the city field and the option picker from the gender field.
 */
package com.solrevik.button.stories.me;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solrevik.button.R;
import com.solrevik.button.stories.me.fragments.SetUserFragment;
import com.solrevik.button.stories.me.fragments.SetUserLocationPickerFragment;
import com.solrevik.button.stories.me.fragments.SetUserOptionPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUserProfileTest {

    @Test
    public void profileScreenOpensItsNameFieldAndItsLocationAndOptionPickers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserActivity.class)
                .putExtra(SetUserActivity.SETTINGS_TYPE, SetUserActivity.CITY);
        SetUserActivity activity = Robolectric.buildActivity(SetUserActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SetUserFragment);
        assertTrue(activity.findViewById(R.id.first_name_edit).isShown());

        activity.findViewById(R.id.city_text).performClick();
        // Commits the picker's fragment transaction before the tag lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(picker(activity) instanceof SetUserLocationPickerFragment);

        activity.findViewById(R.id.gender_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Same tag as before, so the lookup now finds the option picker rather than the location
        // picker.
        assertTrue(picker(activity) instanceof SetUserOptionPickerFragment);
    }

    /** The picker shown last (both pickers share one tag). */
    private static Fragment picker(SetUserActivity activity) {
        // Returns null if nothing has been shown under that tag, and null fails the instanceof
        // checks.
        return activity.getSupportFragmentManager().findFragmentByTag("optionPicker");
    }
}
