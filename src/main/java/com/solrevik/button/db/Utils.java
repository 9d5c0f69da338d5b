/*
 * Estimates the current server time by adding the stored SERVER_TIME_DIFF offset, which defaults
 * to 0, to the device clock.
 */
package com.solrevik.button.db;

import android.content.Context;

import com.solrevik.button.preferencehelper.PreferencesHelper;

public class Utils {

    public static long currentServerTime(Context context) {
        return System.currentTimeMillis() + PreferencesHelper.getPreferences(context).getLong("SERVER_TIME_DIFF", 0L);
    }
}
