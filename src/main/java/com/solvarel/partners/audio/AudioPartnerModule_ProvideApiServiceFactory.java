/*
 * Dagger factory for the player binding. get() reads a context from the provider on every call and
 * passes it to the module's method, so each call yields a fresh player. create() is the entry
 * point for component code. The static proxy calls the module method directly, without the null
 * check.
 */
package com.solvarel.partners.audio;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioPartnerModule_ProvideApiServiceFactory implements Factory<AudioPlayer> {
    private final AudioPartnerModule module;
    private final Provider<Context> contextProvider;

    public AudioPartnerModule_ProvideApiServiceFactory(AudioPartnerModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public AudioPlayer get() {
        // A null result from the module becomes an error with this message instead of being
        // injected.
        return Preconditions.checkNotNull(
            module.provideApiService(contextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AudioPlayer> create(AudioPartnerModule module, Provider<Context> contextProvider) {
        return new AudioPartnerModule_ProvideApiServiceFactory(module, contextProvider);
    }

    /**
     * Proxies {@link AudioPartnerModule#provideApiService(Context)}.
     */
    public static AudioPlayer proxyProvideApiService(AudioPartnerModule instance,
                                                     Context context) {
        return instance.provideApiService(context);
    }
}
