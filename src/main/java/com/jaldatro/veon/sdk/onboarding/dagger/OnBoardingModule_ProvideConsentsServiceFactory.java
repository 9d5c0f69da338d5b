/*
 * Supplies ConsentsService to Dagger by passing a ConsentsApi, a Scheduler and a
 * ConsentsRepository to OnBoardingModule.provideConsentsService. The constructor stores the three
 * providers, and every get() call resolves all of them. A null service from the module becomes a
 * NullPointerException. create() builds the factory, and proxyProvideConsentsService calls the
 * module directly with ready values and no null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideConsentsServiceFactory implements Factory<ConsentsService> {

    private final OnBoardingModule module;
    private final Provider<ConsentsApi> consentsApiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<ConsentsRepository> consentsRepositoryProvider;

    public OnBoardingModule_ProvideConsentsServiceFactory(OnBoardingModule module,
                                                          Provider<ConsentsApi> consentsApiProvider,
                                                          Provider<Scheduler> ioSchedulerProvider,
                                                          Provider<ConsentsRepository> consentsRepositoryProvider) {
        // The instanceof test also fails for a null module; like every assert here, it runs only
        // with assertions enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert consentsApiProvider != null;
        this.consentsApiProvider = consentsApiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert consentsRepositoryProvider != null;
        this.consentsRepositoryProvider = consentsRepositoryProvider;
    }

    @Override
    public ConsentsService get() {
        // Arguments resolve left to right: API, then scheduler, then repository, matching the
        // parameter order of provideConsentsService. Each of the three has a distinct type, so a
        // misordered argument would not compile.
        ConsentsService provided = module.provideConsentsService(consentsApiProvider.get(), ioSchedulerProvider.get(), consentsRepositoryProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * create() takes its parameters in the constructor's order, so callers pass the scheduler
     * provider before the repository provider.
     */
    public static Factory<ConsentsService> create(OnBoardingModule module,
                                                  Provider<ConsentsApi> consentsApiProvider,
                                                  Provider<Scheduler> ioSchedulerProvider,
                                                  Provider<ConsentsRepository> consentsRepositoryProvider) {
        return new OnBoardingModule_ProvideConsentsServiceFactory(module,
                                                                  consentsApiProvider,
                                                                  ioSchedulerProvider,
                                                                  consentsRepositoryProvider);
    }

    /**
     * Returns the module's result unchecked, so this path can return null even though get() would
     * reject it.
     */
    public static ConsentsService proxyProvideConsentsService(OnBoardingModule instance,
                                                              ConsentsApi consentsApi,
                                                              Scheduler ioScheduler,
                                                              ConsentsRepository consentsRepository) {
        return instance.provideConsentsService(consentsApi, ioScheduler, consentsRepository);
    }
}
