/*
 * Applies process-wide workarounds for platform objects that hold on to a Context, using the
 * Application context. fix runs three steps in order: a reflective UserManager lookup, an audio
 * service lookup, and the focused-view step in InputMethodManagerLeaks.
 */
package com.solrevik.button.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import com.jaldatro.common.timber.Timber;

import java.lang.reflect.Method;

public final class AndroidLeaks {

    private AndroidLeaks() {

    }

    /**
     * Applies all known Android leak workarounds
     * @param app -  app should be used to get correct context
     */
    public static void fix(Application app) {
        userManagerLeak(app);
        audioManagerLeak(app);
        inputMethodManagerLeak(app);
    }

    private static void userManagerLeak(Context context) {
        // Runs only on API 17 through 22 inclusive; other versions skip the workaround.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            fixUserManagerLeakOnJellyBean(context);
        }
    }

    private static void fixUserManagerLeakOnJellyBean(Context context) {
        try {
            // UserManager.get(Context) is not public, so it is reached by reflection and called
            // statically with the application context; any failure is logged, not thrown.
            Method getUserManager = UserManager.class.getDeclaredMethod("get", Context.class);
            getUserManager.setAccessible(true);
            getUserManager.invoke(null, context);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private static void audioManagerLeak(Context context) {
            // The returned manager is discarded; only the lookup through the application context
            // matters here.
            context.getSystemService(Context.AUDIO_SERVICE);
    }


    private static void inputMethodManagerLeak(Application app) {
        InputMethodManagerLeaks.fixFocusedViewLeak(app);
    }

}
