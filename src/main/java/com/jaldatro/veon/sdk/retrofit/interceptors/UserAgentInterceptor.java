/*
 * OkHttp interceptor that builds one User-Agent string in its constructor and sets it on every
 * outgoing request; the value stays fixed for the interceptor's life.
 */
package com.jaldatro.veon.sdk.retrofit.interceptors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the app, its version and the device in the User-Agent header of every request.
 */
public class UserAgentInterceptor implements Interceptor {

    static final String HEADER_USER_AGENT = "User-Agent";

    private final String mUserAgent;

    public UserAgentInterceptor(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context");
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback for a package that cannot be resolved, shown as unknown below.
            versionName = null;
        }
        // Example: package a.b, version 2.1, Android 8.0 and model X give a.b/2.1 (Android 8.0;
        // X).
        mUserAgent = String.format("%s/%s (Android %s; %s)", context.getPackageName(),
                versionName != null ? versionName : "unknown", Build.VERSION.RELEASE, Build.MODEL);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing User-Agent rather than adding a second one.
        Request request = chain.request().newBuilder()
                .header(HEADER_USER_AGENT, mUserAgent)
                .build();
        return chain.proceed(request);
    }
}
