/*
 * Serves as a base activity that wraps its context with Calligraphy, reports a screen view when
 * the subclass carries a VeonViewItemEvent annotation, and keeps the UI language in step with the
 * user's chosen language. It records the language at creation and, on each resume, recreates
 * itself if the chosen language differs. It also tracks resumed and destroyed flags and releases a
 * subclass's Unbinder on destroy.
 */
package com.solrevik.button;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.Unbinder;

import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CommonActivity extends AppCompatActivity {

    protected Unbinder unbinder;

    private String mActivityLanguage;
    private boolean resumed;
    private boolean destroyed;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language the resources were loaded in; onResume compares it with the chosen language
        // to detect a later change.
        mActivityLanguage = LocaleHelper.getApplicationLanguage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getClass() is the concrete subclass, so the annotation must be on that class, or
        // inherited, and retained at runtime to be found.
        VeonViewItemEvent viewItemEvent = getClass().getAnnotation(VeonViewItemEvent.class);
        if (viewItemEvent != null) {
            AnalyticsHolder.showScreen(viewItemEvent.id(), viewItemEvent.category(), viewItemEvent.name());
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    public boolean isDestroyedCompat() {
        return destroyed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        if (!LocaleHelper.isLanguageMatchesUserChosenLanguage(this, mActivityLanguage)) {
            LocaleHelper.updateApplicationLocaleIfNeeded(this);
            // Recreating reloads the layout and strings; the recreated instance reads the language
            // again in its onCreate.
            recreate();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    public boolean isResumedCompat() {
        return resumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only reapplies the user's locale; unlike onResume, it does not recreate the activity.
        if (!LocaleHelper.isLanguageMatchesUserChosenLanguage(this, newConfig.locale.getLanguage())) {
            LocaleHelper.updateApplicationLocaleIfNeeded(this);
        }
    }
}
