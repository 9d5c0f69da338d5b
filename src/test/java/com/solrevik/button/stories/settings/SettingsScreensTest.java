/*
 * Opens the general, chat and privacy settings activities and checks that each hosts its own
 * fragment, resumed, in the content container, and that the about screen opens without finishing.
 */
package com.solrevik.button.stories.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solrevik.button.R;
import com.solrevik.button.stories.info.activities.AboutActivity;
import com.solrevik.button.stories.settings.fragments.ChatSettingsFragment;
import com.solrevik.button.stories.settings.fragments.GeneralSettingsFragment;
import com.solrevik.button.stories.settings.fragments.PrivacySettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void generalChatPrivacyAndAboutScreensOpenWithTheirSettings() {
        assertTrue(content(GeneralSettingsActivity.class) instanceof GeneralSettingsFragment);
        assertTrue(content(ChatSettingsActivity.class) instanceof ChatSettingsFragment);
        assertTrue(content(PrivacySettingsActivity.class) instanceof PrivacySettingsFragment);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(about.isFinishing());
    }

    /**
     * Runs the activity through create, start and resume, then fetches the fragment in the content
     * container; a null fragment throws on isResumed, so the caller's instanceof check never sees
     * null.
     */
    private static Fragment content(Class<? extends FragmentActivity> type) {
        FragmentActivity activity = Robolectric.buildActivity(type).setup().get();
        assertFalse(activity.isFinishing());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment.isResumed());
        return fragment;
    }
}
