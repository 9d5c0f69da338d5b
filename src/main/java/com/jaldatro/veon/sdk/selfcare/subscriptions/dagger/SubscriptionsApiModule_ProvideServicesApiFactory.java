/*
 * Hands ServicesApi to the dependency graph. Each get call pulls a Retrofit from its provider and
 * passes it to SubscriptionsApiModule.provideServicesApi. Any per-scope reuse is applied outside
 * this class. create builds the factory, while proxyProvideServicesApi calls the module method
 * directly.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SubscriptionsApiModule_ProvideServicesApiFactory implements Factory<ServicesApi> {
    private final SubscriptionsApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public SubscriptionsApiModule_ProvideServicesApiFactory(SubscriptionsApiModule module, Provider<Retrofit> retrofitProvider) {
        // These null checks apply only when the JVM runs with assertions enabled.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ServicesApi get() {
        // If the module returns null, get throws a NullPointerException with this message instead
        // of handing null to a dependent.
        return Preconditions.checkNotNull(this.module.provideServicesApi(this.retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ServicesApi> create(SubscriptionsApiModule module, Provider<Retrofit> retrofitProvider) {
        return new SubscriptionsApiModule_ProvideServicesApiFactory(module, retrofitProvider);
    }

    public static ServicesApi proxyProvideServicesApi(SubscriptionsApiModule instance, Retrofit retrofit) {
        return instance.provideServicesApi(retrofit);
    }
}
