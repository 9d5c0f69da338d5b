/*
 * Turns OnBoardingModule.appVersion into a Factory of String: every get() takes a Context from its
 * provider, asks the module for a string and throws NullPointerException when it gets null.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies the app version name read by OnBoardingModule.appVersion from the application context.
 */
public final class OnBoardingModule_AppVersionFactory implements Factory<String> {

    private final OnBoardingModule module;
    private final Provider<Context> contextProvider;

    public OnBoardingModule_AppVersionFactory(OnBoardingModule module, Provider<Context> contextProvider) {
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        // Nothing is cached, so the module method runs on every get(); an empty string passes the
        // check, and only null is rejected.
        String provided = module.appVersion(contextProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<String> create(OnBoardingModule module, Provider<Context> contextProvider) {
        return new OnBoardingModule_AppVersionFactory(module, contextProvider);
    }

    /**
     * Bypasses both providers and the null check.
     */
    public static String proxyAppVersion(OnBoardingModule instance, Context context) {
        return instance.appVersion(context);
    }
}
