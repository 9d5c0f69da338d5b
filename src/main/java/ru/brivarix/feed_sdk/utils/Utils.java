/*
 * Logging with a fixed tag, density-independent pixel conversion and an empty-list check.
 */
package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;

import java.util.List;

/**
 * Small helpers shared by the SDK.
 */
public final class Utils {

    private static final String TAG = "OfferSDK";

    private Utils() {
    }

    /**
     * Debug log line of the SDK.
     */
    public static void DBG(String message) {
        Log.d(TAG, message);
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density: 16 dp on a screen of density 2 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isListEmptyOrNull(@Nullable List<?> list) {
        // Null counts as empty.
        return list == null || list.isEmpty();
    }
}
