/*
 * Stops the input method manager from holding a destroyed activity's views. fixFocusedViewLeak
 * registers activity lifecycle callbacks once on the application. Each onActivityDestroyed calls
 * clearViewsOf, which reads three private InputMethodManager fields by reflection and sets to null
 * those whose view has that activity as its context. Fields missing on a platform version are only
 * logged.
 */
package com.solrevik.button.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldatro.common.timber.Timber;

import java.lang.reflect.Field;

/**
 * The input method manager keeps the last focused view, and with it a destroyed activity. When an
 * activity is destroyed, the views it still holds that belong to that activity are cleared.
 */
final class InputMethodManagerLeaks {

    /**
     * Private InputMethodManager fields that may hold a view; each is tried on its own, so a
     * failing name does not stop the others.
     */
    private static final String[] VIEW_FIELDS = {"mServedView", "mNextServedView", "mCurRootView"};

    private InputMethodManagerLeaks() {
    }

    static void fixFocusedViewLeak(Application application) {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service there is nothing to clear, so no callbacks are registered.
        if (inputMethodManager == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                clearViewsOf(inputMethodManager, activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void clearViewsOf(InputMethodManager inputMethodManager, Activity activity) {
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(inputMethodManager);
                // Only a view whose context is the destroyed activity itself is cleared; a view of
                // another, still live activity is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(inputMethodManager, null);
                }
            } catch (Exception e) {
                // the field is not there on this Android version
                Timber.v("InputMethodManager.%s: %s", name, e);
            }
        }
    }
}
