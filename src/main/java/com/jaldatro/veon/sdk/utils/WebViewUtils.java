/*
 * Static helpers that wipe web state shared by every WebView in the app: clearCookies picks the
 * cookie API by platform level, and clearWebViewCache clears the cache through a throwaway
 * WebView.
 */
package com.jaldatro.veon.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

/**
 * Clears what the SDK's web pages leave behind: cookies of login and payment pages and the web
 * cache.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void clearCookies(@NonNull Context context) {
        // From API 22, removal acts directly and flush writes it to storage; older levels must
        // wrap the removal in CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    public static void clearWebViewCache(@NonNull Context context) {
        // The cache is shared, so any WebView can clear it. Creating one requires the UI thread.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        // It is destroyed at once because it is never attached.
        webView.destroy();
    }
}
