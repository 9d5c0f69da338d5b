/*
 * Reacts to a time-zone change broadcast by comparing the device's current whole-hour UTC offset
 * with the one last stored in preferences. When the two differ, it stores the new offset, clears
 * the "INITIAL_SET_DEVICE_SENT" flag and asks ServiceHelper to start a device-info update.
 */
package com.solrevik.button.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import java.util.Calendar;

/**
 * Receiver to detect when the time zone has been changed
 */
public class TimechangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Converts millisecond offsets to hours; integer division truncates, so a +5:30 zone
     * (19,800,000 ms) is stored as 5.
     */
    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.i( "TIMEZONE CHANGED");
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            final SharedPreferences preferences = PreferencesHelper.getPreferences(context);
            if( preferences != null ) {
                // Defaults to 0 when nothing is stored, so a device at offset 0 starts no update
                // on the first broadcast.
                int lastTimeZone = preferences.getInt("LAST_CHANGED_LOCAL_TIME", 0);
                Calendar cal = Calendar.getInstance();
                // Current UTC offset in whole hours, including daylight saving time
                int currentTimeZone = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / ONE_HOUR_MILLIS;

                if (lastTimeZone != currentTimeZone) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("LAST_CHANGED_LOCAL_TIME", currentTimeZone);
                    editor.putBoolean("INITIAL_SET_DEVICE_SENT", false);
                    editor.apply();
                    ServiceHelper.newIntentStartUpdateDeviceInfo(context.getApplicationContext());
                }
            }
        }
    }
}
