/*
 * Holds fixed values for building invitation deep links: an app code, a destination URL, Android
 * and iOS package identifiers, a minimum Android app version, a store id and a campaign tag.
 */
package com.solvarel.deeplink;

public final class InvitationDeeplinkParams {


    private InvitationDeeplinkParams() {}


    public static final String APP_CODE = "vzs54.app.goo.gl";


    public static final String DESTINATION_URL = "http://getapp.solvarel.com";


    public static final String ANDROID_PACKAGE_NAME = "com.solvarel.veon";

    public static final int ANDROID_MIN_APP_VERSION = 7;


    public static final String APP_STORE_ID = "1229134530";


    public static final String IOS_PACKAGE_NAME = "com.solvarel.veon";

    public static final String UTM_CAMPAIGN = "mgmgl";
}
