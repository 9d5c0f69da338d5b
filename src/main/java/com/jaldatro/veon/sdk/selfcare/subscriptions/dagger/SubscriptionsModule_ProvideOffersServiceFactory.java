/*
 * Supplies OffersService to the dependency graph. On each get call it pulls an OffersApi and the
 * named IO scheduler from their providers and passes both to
 * SubscriptionsModule.provideOffersService. Reuse within the Subscriptions scope is handled
 * outside this class, so the factory itself builds a new service on every call. create constructs
 * the factory, and proxyProvideOffersService bypasses the providers and the null check.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class SubscriptionsModule_ProvideOffersServiceFactory implements Factory<OffersService> {
    private final SubscriptionsModule module;
    private final Provider<OffersApi> apiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public SubscriptionsModule_ProvideOffersServiceFactory(SubscriptionsModule module, Provider<OffersApi> apiProvider, Provider<Scheduler> ioSchedulerProvider) {
        // The asserts reject null arguments only when assertions are enabled at runtime.
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public OffersService get() {
        // The api provider runs before the scheduler provider. A null result from the module
        // becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(this.module.provideOffersService(this.apiProvider.get(), this.ioSchedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OffersService> create(SubscriptionsModule module, Provider<OffersApi> apiProvider, Provider<Scheduler> ioSchedulerProvider) {
        return new SubscriptionsModule_ProvideOffersServiceFactory(module, apiProvider, ioSchedulerProvider);
    }

    public static OffersService proxyProvideOffersService(SubscriptionsModule instance, OffersApi api, Scheduler ioScheduler) {
        return instance.provideOffersService(api, ioScheduler);
    }
}
