/*
 * Lets Dagger obtain the ExistingConsentsService through the module's provideOffersService. On
 * each get() it asks its three providers for the API, the IO scheduler and the repository, in that
 * order, passes them to the module, and throws if the result is null. It holds no cache, so
 * whether values are shared depends on the providers it receives. create() is a static shortcut to
 * the constructor. proxyProvideOffersService takes ready-made arguments and calls the module
 * directly, skipping both the providers and the null check.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class SettingsModule_ProvideOffersServiceFactory implements Factory<ExistingConsentsService> {
    private final SettingsModule module;

    private final Provider<ConsentsApi> apiProvider;

    /**
     * This provider must supply the scheduler qualified "onboarding.scheduler_io". The Scheduler
     * type alone does not say which scheduler that is.
     */
    private final Provider<Scheduler> ioSchedulerProvider;

    private final Provider<ConsentsRepository> consentsRepositoryProvider;

    public SettingsModule_ProvideOffersServiceFactory(
            SettingsModule module,
            Provider<ConsentsApi> apiProvider,
            Provider<Scheduler> ioSchedulerProvider,
            Provider<ConsentsRepository> consentsRepositoryProvider) {
        // These asserts apply only when assertions are enabled. Without them, a null provider is
        // stored and fails only at get().
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert consentsRepositoryProvider != null;
        this.consentsRepositoryProvider = consentsRepositoryProvider;
    }

    @Override
    public ExistingConsentsService get() {
        // Java evaluates arguments left to right, so the providers are queried as api, then
        // scheduler, then repository, every time get() runs.
        return Preconditions.checkNotNull(
                module.provideOffersService(apiProvider.get(), ioSchedulerProvider.get(), consentsRepositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ExistingConsentsService> create(SettingsModule module,
                                                          Provider<ConsentsApi> apiProvider,
                                                          Provider<Scheduler> ioSchedulerProvider,
                                                          Provider<ConsentsRepository> consentsRepositoryProvider) {
        return new SettingsModule_ProvideOffersServiceFactory(module, apiProvider, ioSchedulerProvider, consentsRepositoryProvider);
    }

    /**
     * Proxies {@link SettingsModule#provideOffersService(ConsentsApi, Scheduler, ConsentsRepository)}.
     */
    public static ExistingConsentsService proxyProvideOffersService(SettingsModule instance,
                                                                    ConsentsApi api,
                                                                    Scheduler ioScheduler,
                                                                    ConsentsRepository consentsRepository) {
        // No null check here: the caller receives the module's result unchanged.
        return instance.provideOffersService(api, ioScheduler, consentsRepository);
    }
}
