/*
 * Hands OffersApi to the dependency graph. Each get call takes a Retrofit from its provider and
 * passes it to SubscriptionsApiModule.provideOffersApi. Any caching for the Subscriptions scope
 * happens outside this class. create builds the factory, and proxyProvideOffersApi calls the
 * module method directly.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SubscriptionsApiModule_ProvideOffersApiFactory implements Factory<OffersApi> {
    private final SubscriptionsApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public SubscriptionsApiModule_ProvideOffersApiFactory(SubscriptionsApiModule module, Provider<Retrofit> retrofitProvider) {
        // The asserts run only when assertions are enabled; otherwise a null argument is stored
        // unchecked.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public OffersApi get() {
        // A null from the module method is turned into a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(this.module.provideOffersApi(this.retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OffersApi> create(SubscriptionsApiModule module, Provider<Retrofit> retrofitProvider) {
        return new SubscriptionsApiModule_ProvideOffersApiFactory(module, retrofitProvider);
    }

    public static OffersApi proxyProvideOffersApi(SubscriptionsApiModule instance, Retrofit retrofit) {
        return instance.provideOffersApi(retrofit);
    }
}
