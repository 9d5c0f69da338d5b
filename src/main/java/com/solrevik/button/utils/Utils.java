/*
 * Static Android helpers: they close objects quietly, check and launch installed packages, and
 * open this app's settings page. They also let the fragment in a container handle back first,
 * commit fragment transactions without crashing on IllegalStateException, and unbox Long arrays.
 */
package com.solrevik.button.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.jaldatro.common.timber.Timber;

import java.io.Closeable;

public final class Utils {

    private Utils() {
    }

    /**
     * Takes any object: anything not Closeable, including null, is ignored, and any Throwable from
     * close is logged rather than thrown.
     */
    public static void close(Object closeable) {
        if (closeable instanceof Closeable) {
            Closeable c = (Closeable) closeable;
            try {
                c.close();
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Every state except explicitly disabled counts as enabled, including the default state;
     * lookup failures such as an unknown package are logged and give false.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            int applicationEnabledSetting = pm.getApplicationEnabledSetting(packageName);
            return (applicationEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return false;
        }
    }

    public static void launchPackage(Activity activity, String packageName) {
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launch intent, such as one not installed, is silently ignored.
        if (i != null) {
            activity.startActivity(i);
        }
    }

    public static void openAppSettings(Activity activity) {
        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    /**
     * True means the activity should go on with its default back handling: no BackKeyCallback
     * fragment sits in the container, or the fragment's onBackPressed returned false.
     */
    public static boolean proceedOnBack(AppCompatActivity activity, int fragmentContainerId) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(fragmentContainerId);

        if (fragment instanceof BackKeyCallback) {  // let the current fragment handle back first
            return !((BackKeyCallback) fragment).onBackPressed();
        } else {
            return true;
        }
    }

    /**
     * A commit after the state is saved throws IllegalStateException; here it is logged and the
     * transaction is dropped.
     */
    public static void safeTransactionCommit(FragmentTransaction t) {
        try {
            t.commit();
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * Null stays null and null elements become 0L, e.g. {3L, null} gives {3, 0}.
     */
    public static long[] toPrimitive(Long[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return new long[0];
        }
        final long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] != null ? array[i] : 0L;
        }
        return result;
    }
}
