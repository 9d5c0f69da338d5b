/*
 * Picks an upper-case country code, preferring the network's ISO country from TelephonyManager,
 * then the default locale's country, and finally DEFAULT_CC when both are empty.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DataHelper {
	
    private static final String DEFAULT_CC = "IT";
	
	public static String getCountryCode(Context context) {
        String networkCC = null;
        String result = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            networkCC = tm.getNetworkCountryIso();
        }

        if( TextUtils.isEmpty(networkCC) ) {
            result = Locale.getDefault().getCountry();
        }
        else {
            result = networkCC;
        }

        if(result != null) {
            // Locale.US keeps the upper-casing the same whatever the device language is.
            result = result.toUpperCase(Locale.US);
        }

        if(TextUtils.isEmpty(result)) {
            result = DEFAULT_CC;
        }

        return result;
    }

}
