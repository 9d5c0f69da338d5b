package de.evlabex.paymentsdk.helpers.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Provides helper functions for text processing.
 */
@SuppressWarnings("WeakerAccess")
public class TextHelper {


    /**
     * Html.fromHtml(String) is deprecated from API 24; the suppression covers the pre-N branch
     * that still calls it.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // FROM_HTML_MODE_LEGACY parses like the one-argument call, so both branches give the
            // same result.
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else{
            result = Html.fromHtml(html);
        }
        return result;
    }


    /**
     * Function checks if string value is not empty.
     * @param string for check
     * @return true -> string is empty / false -> string has chars
     */
    public static boolean isEmpty(String string) {
        // Null counts as empty; a string of only spaces does not.
        return string == null || string.length() == 0;
    }
}
