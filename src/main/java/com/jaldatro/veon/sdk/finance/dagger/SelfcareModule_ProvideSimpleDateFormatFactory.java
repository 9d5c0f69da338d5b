/*
 * Supplies a SimpleDateFormat by resolving an Android Context and passing it to
 * SelfcareModule.provideSimpleDateFormat. The result has the same type as the time format
 * factory's, and the two differ only in which module method they call.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import android.content.Context;

import dagger.internal.Factory;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class SelfcareModule_ProvideSimpleDateFormatFactory implements Factory<SimpleDateFormat> {
    private final SelfcareModule module;
    private final Provider<Context> contextProvider;

    public SelfcareModule_ProvideSimpleDateFormatFactory(SelfcareModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public SimpleDateFormat get() {
        // SimpleDateFormat is mutable and not thread-safe, and whether callers share one instance
        // depends on what the module method returns on each get().
        SimpleDateFormat provided = module.provideSimpleDateFormat(contextProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SimpleDateFormat> create(SelfcareModule module, Provider<Context> contextProvider) {
        return new SelfcareModule_ProvideSimpleDateFormatFactory(module, contextProvider);
    }
}
