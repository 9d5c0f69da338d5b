/*
 * Supplies a SimpleDateFormat for times by resolving an Android Context and passing it to
 * SelfcareModule.provideSimpleTimeFormat. It produces the same type as the date format factory, so
 * the two are told apart only by the module method each calls.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import android.content.Context;

import dagger.internal.Factory;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class SelfcareModule_ProvideSimpleTimeFormatFactory implements Factory<SimpleDateFormat> {
    private final SelfcareModule module;
    private final Provider<Context> contextProvider;

    public SelfcareModule_ProvideSimpleTimeFormatFactory(SelfcareModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public SimpleDateFormat get() {
        // The Context is resolved again on each get(), and the module is called again each time;
        // nothing is cached here.
        SimpleDateFormat provided = module.provideSimpleTimeFormat(contextProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SimpleDateFormat> create(SelfcareModule module, Provider<Context> contextProvider) {
        return new SelfcareModule_ProvideSimpleTimeFormatFactory(module, contextProvider);
    }
}
