/*
 * Checks that values picked in SetUserActivity's two pickers are written to the profile fields.
 * The location picker's city and country come back joined as "Oslo, Norway", with the spaces
 * around the city trimmed. The second entry in the option list sets the gender text to the female
 * string. Picker results arrive on a background thread, so each check waits through waitForText.
 */
package com.solrevik.button.stories.me;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrevik.button.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUserLocationAndGenderTest {

    @Test
    public void pickedLocationAndGenderShowOnTheProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserActivity.class)
                .putExtra(SetUserActivity.SETTINGS_TYPE, SetUserActivity.CITY);
        SetUserActivity activity = Robolectric.buildActivity(SetUserActivity.class, intent).setup().get();
        TextView city = (TextView) activity.findViewById(R.id.city_text);
        TextView gender = (TextView) activity.findViewById(R.id.gender_text);

        city.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment locationPicker = picker(activity);
        ((TextView) locationPicker.getDialog().findViewById(R.id.city_picker)).setText(" Oslo ");
        ((TextView) locationPicker.getDialog().findViewById(R.id.country_picker)).setText("Norway");
        // The toolbar's left navigation button closes the picker and reports the typed values.
        locationPicker.getDialog().findViewById(R.id.component_toolbar_left_nav_button).performClick();
        assertEquals("Oslo, Norway", waitForText(city, "Oslo, Norway"));

        gender.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = (RecyclerView) picker(activity).getDialog().findViewById(R.id.option_recycler);
        // Measure and layout make the RecyclerView bind rows; without them there is no view holder
        // for position 1 to click.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        String female = activity.getString(R.string.female);
        assertEquals(female, waitForText(gender, female));
    }

    /**
     * Both pickers are added under the tag "optionPicker", so this returns whichever one was shown
     * last.
     */
    private static DialogFragment picker(SetUserActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("optionPicker");
    }

    /** The events come back on a background thread; waits (bounded) for the text they set. */
    private static String waitForText(TextView view, String expected) throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 seconds; idleFor also moves the looper's clock so
        // delayed posts run. The final text is returned so a miss shows the actual value in the
        // assertion.
        for (int i = 0; i < 100 && !expected.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return view.getText().toString();
    }
}
