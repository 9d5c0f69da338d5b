/*
 * Puts PrivacySettingsFragment into the shared container layout. It adds the fragment only on
 * first creation, because after recreation the fragment manager puts it back itself.
 */
package com.solrevik.button.stories.settings;

import android.os.Bundle;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.settings.fragments.PrivacySettingsFragment;

/**
 * Hosts the privacy settings.
 */
public class PrivacySettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // replace leaves exactly one fragment in R.id.content, even if something was already
            // placed there.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, PrivacySettingsFragment.newInstance())
                    .commit();
        }
    }
}
