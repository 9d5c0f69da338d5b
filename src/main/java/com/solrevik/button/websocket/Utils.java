package com.solrevik.button.websocket;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

public class Utils {

    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * Any Throwable, including an Error such as a missing Play services class, returns false
     * instead of propagating.
     */
    static boolean checkPlayServices(Context context) {
        try {
            final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            return resultCode == ConnectionResult.SUCCESS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Checks if chat id is personal (p2p_) chat.
     *
     * @param chatIdString chat id.
     * @return true if chat is personal.
     */
    public static boolean isPersonal(String chatIdString) {
        // Null gives false, and the prefix match is case-sensitive, so "P2P_" does not count.
        return chatIdString != null && chatIdString.startsWith("p2p_");
    }

    /**
     * Checks if error is temporary and has 5xx code.
     */
    public static boolean isTemporaryError(int errorCode) {
        return errorCode >= 500 && errorCode < 600;
    }

    /**
     * Get device timezone offset in hours, DST included.
     */
    public static int getTimezone() {
        final Calendar calendar = Calendar.getInstance();
        // Integer division truncates toward zero, so half-hour zones lose the half: +5:30 gives
        // 19,800,000 / 3,600,000 = 5, and -3:30 gives -3.
        return (calendar.get(Calendar.ZONE_OFFSET) +
                calendar.get(Calendar.DST_OFFSET)) / ONE_HOUR_MILLIS;
    }
}
