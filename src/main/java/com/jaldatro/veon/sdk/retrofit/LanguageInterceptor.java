package com.jaldatro.veon.sdk.retrofit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the servers the language the user chose for the app, so they answer in it.
 */
public class LanguageInterceptor implements Interceptor {

    static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    private final Context mAppContext;

    public LanguageInterceptor(@NonNull Context appContext) {
        mAppContext = Preconditions.checkNotNull(appContext, "appContext");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read per request, so a language change applies to the next call.
        String language = LocaleHelper.getUserChosenLocale(mAppContext).getLanguage();
        Request request = chain.request().newBuilder()
                .header(HEADER_ACCEPT_LANGUAGE, language)
                .build();
        return chain.proceed(request);
    }
}
