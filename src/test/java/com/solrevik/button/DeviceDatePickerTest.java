/*
 * Opens the profile screen, taps day 20 of the previous month in the birthday picker, confirms
 * with OK and checks that the birthday field shows that day.
 */
package com.solrevik.button;

import android.app.Activity;
import android.widget.TextView;

import com.solrevik.button.stories.me.SetUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceDatePickerTest {

    /** A day of the profile's birthday picker, drawn by its month view, is tapped at its place and saved. */
    @Test
    public void aDayTappedInTheBirthdayPickerIsTheBirthday() throws Exception {
        AppStarter.start(SetUserActivity.class.getName());
        AppStarter.act("tap:@birthday_edit");
        AppStarter.act("tap:Previous month");
        AppStarter.act("tap:20");

        Activity shown = AppStarter.act("tap:OK");

        String birthday = ((TextView) shown.findViewById(R.id.birthday_edit)).getText().toString();
        // The word-bounded 20 accepts a date such as "20/03/1990" but not "2020" or "120". The
        // field text is the failure message.
        assertTrue(birthday, birthday.matches(".*\\b20\\b.*"));
    }
}
