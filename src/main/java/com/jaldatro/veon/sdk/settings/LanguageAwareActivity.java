/*
 * Activity base that keeps its screen in the language the user chose. It records the application
 * language when created. On resume, if that recorded language no longer matches the user's choice,
 * it updates the locale and recreates itself. A configuration change with a non-matching locale
 * only updates the application locale, without recreating.
 */
package com.jaldatro.veon.sdk.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class LanguageAwareActivity extends AppCompatActivity {

    private String mActivityLanguage;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once per instance; recreate() makes a new instance that captures the language
        // again in its own onCreate.
        mActivityLanguage = LocaleHelper.getApplicationLanguage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!LocaleHelper.isLanguageMatchesUserChosenLanguage(this, mActivityLanguage)) {
            // The locale is updated before recreating, so the new instance loads its resources in
            // the chosen language.
            LocaleHelper.updateApplicationLocaleIfNeeded(this);
            recreate();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!LocaleHelper.isLanguageMatchesUserChosenLanguage(this,
                                                              newConfig.locale.getLanguage())) {
            LocaleHelper.updateApplicationLocaleIfNeeded(this);
        }
    }
}
