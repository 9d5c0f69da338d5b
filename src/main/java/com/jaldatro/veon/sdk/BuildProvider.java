package com.jaldatro.veon.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Tells which build of the SDK runs. The build is set by the resource string veon_build
 * ("global", "italy" or "russia"); whether it is the store build by the bool veon_store_build.
 */
public class BuildProvider {

    public enum Build {
        GLOBAL,
        ITALY,
        RUSSIA
    }

    private final Build mBuild;

    @Inject
    public BuildProvider(@ApplicationContext @NonNull Context context) {
        mBuild = readBuild(Preconditions.checkNotNull(context, "context"));
    }

    @NonNull
    public Build getBuild() {
        return mBuild;
    }

    public static boolean isGlobalBuild(@NonNull Context context) {
        return readBuild(context) == Build.GLOBAL;
    }

    public static boolean isItalyBuild(@NonNull Context context) {
        return readBuild(context) == Build.ITALY;
    }

    public static boolean isRussiaBuild(@NonNull Context context) {
        return readBuild(context) == Build.RUSSIA;
    }

    public static boolean isStoreBuild(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.veon_store_build);
    }

    @NonNull
    private static Build readBuild(@NonNull Context context) {
        return Build.valueOf(context.getString(R.string.veon_build).trim().toUpperCase(Locale.US));
    }
}
