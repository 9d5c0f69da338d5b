/*
 * Supplies ServicesService to the dependency graph. On each get call it takes a ServicesApi and
 * the named IO scheduler from their providers and hands both to
 * SubscriptionsModule.provideServicesService. Scoping is applied outside this class, so a direct
 * get always creates a new service. create constructs the factory, and proxyProvideServicesService
 * calls the module with values the caller supplies, skipping the null check.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class SubscriptionsModule_ProvideServicesServiceFactory implements Factory<ServicesService> {
    private final SubscriptionsModule module;
    private final Provider<ServicesApi> apiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public SubscriptionsModule_ProvideServicesServiceFactory(SubscriptionsModule module, Provider<ServicesApi> apiProvider, Provider<Scheduler> ioSchedulerProvider) {
        // These asserts guard against null arguments only when assertions are switched on.
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public ServicesService get() {
        // The arguments are evaluated left to right: api first, then the scheduler. A null service
        // from the module throws a NullPointerException with this message.
        return Preconditions.checkNotNull(this.module.provideServicesService(this.apiProvider.get(), this.ioSchedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ServicesService> create(SubscriptionsModule module, Provider<ServicesApi> apiProvider, Provider<Scheduler> ioSchedulerProvider) {
        return new SubscriptionsModule_ProvideServicesServiceFactory(module, apiProvider, ioSchedulerProvider);
    }

    public static ServicesService proxyProvideServicesService(SubscriptionsModule instance, ServicesApi api, Scheduler ioScheduler) {
        return instance.provideServicesService(api, ioScheduler);
    }
}
