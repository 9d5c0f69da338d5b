/*
 * Lets Dagger obtain the ConsentsApi lazily. Each get() pulls a Retrofit from the provider, passes
 * it to the module's provideConsentsApi, and rejects a null result. This class keeps no cache, so
 * any reuse comes from the scoping applied around it. proxyProvideConsentsApi calls the module
 * directly, with no provider and no null check.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SettingsApiModule_ProvideConsentsApiFactory implements Factory<ConsentsApi> {

    private final SettingsApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public SettingsApiModule_ProvideConsentsApiFactory(SettingsApiModule module, Provider<Retrofit> retrofitProvider) {
        // Java asserts run only when assertions are enabled. Otherwise a null argument is stored
        // and fails later, inside get().
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ConsentsApi get() {
        // checkNotNull throws a NullPointerException carrying this message if the module returns
        // null.
        return Preconditions.checkNotNull(
                module.provideConsentsApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConsentsApi> create(SettingsApiModule module, Provider<Retrofit> retrofitProvider) {
        return new SettingsApiModule_ProvideConsentsApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link SettingsApiModule#provideConsentsApi(Retrofit)}.
     */
    public static ConsentsApi proxyProvideConsentsApi(SettingsApiModule instance, Retrofit retrofit) {
        return instance.provideConsentsApi(retrofit);
    }
}
