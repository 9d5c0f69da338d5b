/*
 * Supplies DiscoveryService to Dagger by gathering six dependencies and passing them to
 * OnBoardingModule.provideDiscoveryService. The constructor stores the module and six providers:
 * two APIs, an I/O scheduler, and a WayfRepository, an IdentityRepository and an
 * OnboardingStateRepository. Every get() call resolves all six providers in constructor order,
 * calls the module, and throws NullPointerException on a null result. create() builds the factory
 * with the same parameter order. proxyProvideDiscoveryService calls the module with values the
 * caller already holds.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideDiscoveryServiceFactory implements Factory<DiscoveryService> {

    private final OnBoardingModule module;
    private final Provider<DiscoveryApi> discoveryApiProvider;
    private final Provider<DetectionApi> detectionApiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<WayfRepository> wayfRepositoryProvider;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    /**
     * This field is typed for OnboardingStateRepository; despite its short name, it is not a
     * DiscoveryStateRepository.
     */
    private final Provider<OnboardingStateRepository> stateRepositoryProvider;

    public OnBoardingModule_ProvideDiscoveryServiceFactory(OnBoardingModule module,
                                                           Provider<DiscoveryApi> discoveryApiProvider,
                                                           Provider<DetectionApi> detectionApiProvider,
                                                           Provider<Scheduler> ioSchedulerProvider,
                                                           Provider<WayfRepository> wayfRepositoryProvider,
                                                           Provider<IdentityRepository> identityRepositoryProvider,
                                                           Provider<OnboardingStateRepository> stateRepositoryProvider) {
        // instanceof rejects null, and every assert in this constructor is skipped unless
        // assertions are enabled. Without them, a null provider fails only when get() first calls
        // it.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert discoveryApiProvider != null;
        this.discoveryApiProvider = discoveryApiProvider;
        assert detectionApiProvider != null;
        this.detectionApiProvider = detectionApiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert wayfRepositoryProvider != null;
        this.wayfRepositoryProvider = wayfRepositoryProvider;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert stateRepositoryProvider != null;
        this.stateRepositoryProvider = stateRepositoryProvider;
    }

    @Override
    public DiscoveryService get() {
        // The six arguments are evaluated left to right, so the discovery API, detection API,
        // scheduler, wayf, identity and state repositories are fetched in that order. An exception
        // from any provider stops the sequence, and the module is not called. Nothing is cached in
        // this class, so each get() call repeats all six lookups.
        DiscoveryService provided = module.provideDiscoveryService(discoveryApiProvider.get(),
                                                                   detectionApiProvider.get(),
                                                                   ioSchedulerProvider.get(),
                                                                   wayfRepositoryProvider.get(),
                                                                   identityRepositoryProvider.get(),
                                                                   stateRepositoryProvider.get());
        // Enforces that the module's provide method yields a value, so a null fails here with a
        // fixed message rather than deeper in whichever class received the service.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * The parameters follow the constructor order one for one and are passed through unchanged.
     */
    public static Factory<DiscoveryService> create(OnBoardingModule module,
                                                   Provider<DiscoveryApi> discoveryApiProvider,
                                                   Provider<DetectionApi> detectionApiProvider,
                                                   Provider<Scheduler> ioSchedulerProvider,
                                                   Provider<WayfRepository> wayfRepositoryProvider,
                                                   Provider<IdentityRepository> identityRepositoryProvider,
                                                   Provider<OnboardingStateRepository> stateRepositoryProvider) {
        return new OnBoardingModule_ProvideDiscoveryServiceFactory(module,
                                                                   discoveryApiProvider,
                                                                   detectionApiProvider,
                                                                   ioSchedulerProvider,
                                                                   wayfRepositoryProvider,
                                                                   identityRepositoryProvider,
                                                                   stateRepositoryProvider);
    }

    /**
     * Takes resolved dependencies in the same order as the module method and returns its result
     * unchecked, so unlike get() it can return null.
     */
    public static DiscoveryService proxyProvideDiscoveryService(OnBoardingModule instance,
                                                                DiscoveryApi discoveryApi,
                                                                DetectionApi detectionApi,
                                                                Scheduler ioScheduler,
                                                                WayfRepository wayfRepository,
                                                                IdentityRepository identityRepository,
                                                                OnboardingStateRepository stateRepository) {
        return instance.provideDiscoveryService(discoveryApi, detectionApi, ioScheduler, wayfRepository, identityRepository, stateRepository);
    }
}
