package com.solrevik.button;

import android.app.Activity;
import android.widget.TextView;

import com.solrevik.button.stories.me.SetUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceBackKeyTest {

    /** The start's back on a dialog is the device's back key: the profile's city picker saves the city on it. */
    @Test
    public void backOnTheCityPickerKeepsTheCity() throws Exception {
        AppStarter.start(SetUserActivity.class.getName());
        AppStarter.act("tap:@city_text");
        AppStarter.act("type:City=Gyumri");

        Activity shown = AppStarter.act("back");

        assertEquals("Gyumri", ((TextView) shown.findViewById(R.id.city_text)).getText().toString());
    }
}
