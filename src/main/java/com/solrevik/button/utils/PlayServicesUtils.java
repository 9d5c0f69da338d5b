/*
 * Checks whether Google Play services can be used on the device: checkPlayServices also shows the
 * library's error dialog when the user can fix the problem, while checkPlayServicesSilent only
 * reports. Both return true only for SUCCESS and turn any thrown error into a logged false.
 */
package com.solrevik.button.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jaldatro.common.timber.Timber;

public class PlayServicesUtils {
    /**
     * Request code passed to the error dialog, so its result comes back to the activity's
     * onActivityResult with this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Activity activity) {
        boolean result = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(resultCode)) {
                    googleAPI.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Timber.i("This device is not supported.");
                }
            } else {
                result = true;
            }
        } catch (Throwable t) {
            Timber.e(t);
        }
        return result;
    }

    public static boolean checkPlayServicesSilent(Context context) {
        boolean result = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int resultCode = googleAPI.isGooglePlayServicesAvailable(context);
            if (resultCode == ConnectionResult.SUCCESS) {
                result = true;
            }
        } catch (Throwable t) {
            Timber.e(t);
        }
        return result;
    }
}
