package com.solrevik.button.utils;

import android.content.Context;
import android.webkit.CookieManager;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Removes every cookie the app's web views have stored. */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
