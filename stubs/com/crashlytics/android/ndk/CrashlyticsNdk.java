/*
 * Stand-in for the Crashlytics NDK kit (com.crashlytics.android.ndk, not served by the registry).
 * Written from the project's callers: there are no native crashes to catch here, so the kit only
 * starts.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    public CrashlyticsNdk() {
    }
}
