/*
 * Process-wide holder of the onboarding step, kept as an int and persisted in shared preferences.
 * The first getInstance call loads the stored step, defaulting to INITIAL. Each real change is
 * saved together with a USER_READY flag and announced as a BEOnbUpdateScreen event on the default
 * EventBus.
 */
package com.solrevik.button.stories.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrevik.button.eventbus.onboarding.BEOnbUpdateScreen;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

public class OnboardingController {

    public static final int INITIAL = 0;
    public static final int ALL_DONE = 11;
    public static final int MIGRATION = 12;
    public static final int MIGRATION_GET_USER = 13;
    public static final int AVATAR = 14;
    public static final int LOGGED_OUT = 15;

    /**
     * Created eagerly. Its context and state are filled by the first getInstance call.
     */
    private static final OnboardingController INSTANCE = new OnboardingController();

    private int currentState;
    private Context appContext;

    private OnboardingController() {
    }

    /**
     * Only the first call stores the context and reads the saved state. Later calls ignore their
     * argument and return the same instance.
     */
    public static OnboardingController getInstance(final Context appContext) {
        if (null == INSTANCE.appContext) {
            INSTANCE.appContext = appContext.getApplicationContext();
            final SharedPreferences preference = PreferencesHelper.getPreferences(INSTANCE.appContext);
            INSTANCE.currentState = preference.getInt("ONBOARDING_STATE", INITIAL);
        }
        return INSTANCE;
    }

    public synchronized void setState(int state) {
        Timber.d("state: %d -> %d", currentState, state);
        // Setting the current state again neither writes preferences nor posts an event.
        if (currentState != state) {
            currentState = state;
            if (null != appContext) {
                PreferencesHelper.getPreferences(appContext)
                        .edit()
                        .putInt("ONBOARDING_STATE", state)
                        .putBoolean("USER_READY", state == ALL_DONE)
                        .apply();
            }

            // Posted even when no context has been set and nothing was persisted.
            EventBus.getDefault().post(new BEOnbUpdateScreen());
        }
    }

    public synchronized int getCurrentState() {
        return currentState;
    }
}
