/*
 * Supplies AuthenticationService instances to Dagger by delegating to
 * OnBoardingModule.provideAuthenticationService. The constructor stores the module and four
 * providers. Each get() call pulls one value from every provider, passes them to the module and
 * rejects a null result. create() is the static entry point that builds the factory.
 * proxyProvideAuthenticationService calls the module with values the caller already holds,
 * skipping both the providers and the null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideAuthenticationServiceFactory implements Factory<AuthenticationService> {

    /**
     * The module whose provide method builds the service; it is held for the life of the factory
     * and shared by every get() call.
     */
    private final OnBoardingModule module;
    private final Provider<AuthenticationApi> authenticationApiProvider;
    private final Provider<TokenRepository> tokenRepositoryProvider;
    private final Provider<AssociationService> associationServiceProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public OnBoardingModule_ProvideAuthenticationServiceFactory(OnBoardingModule module,
                                                         Provider<AuthenticationApi> authenticationApiProvider,
                                                         Provider<TokenRepository> tokenRepositoryProvider,
                                                         Provider<AssociationService> associationServiceProvider,
                                                         Provider<Scheduler> ioSchedulerProvider) {
        // instanceof is false for null, so this line also rejects a missing module. Like the other
        // asserts here, it runs only when the JVM has assertions enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert authenticationApiProvider != null;
        this.authenticationApiProvider = authenticationApiProvider;
        assert tokenRepositoryProvider != null;
        this.tokenRepositoryProvider = tokenRepositoryProvider;
        assert associationServiceProvider != null;
        this.associationServiceProvider = associationServiceProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public AuthenticationService get() {
        // Java evaluates the arguments left to right, so the API, token repository, association
        // service and scheduler are fetched in that order. If one provider throws, the later ones
        // are not asked and the module is not called. Nothing is cached in this class, so every
        // get() repeats all four lookups.
        AuthenticationService provided = module.provideAuthenticationService(authenticationApiProvider.get(),
                                                                             tokenRepositoryProvider.get(),
                                                                             associationServiceProvider.get(),
                                                                             ioSchedulerProvider.get());
        // Enforces the non-null contract of the provide method, so a null from the module fails
        // here, at injection, with a fixed message instead of later in the class that received the
        // service.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AuthenticationService> create(OnBoardingModule module,
                                                        Provider<AuthenticationApi> authenticationApiProvider,
                                                        Provider<TokenRepository> tokenRepositoryProvider,
                                                        Provider<AssociationService> associationServiceProvider,
                                                        Provider<Scheduler> ioSchedulerProvider) {
        return new OnBoardingModule_ProvideAuthenticationServiceFactory(module,
                                                                        authenticationApiProvider,
                                                                        tokenRepositoryProvider,
                                                                        associationServiceProvider,
                                                                        ioSchedulerProvider);
    }

    /**
     * Takes already-resolved dependencies and returns whatever the module returns, including null,
     * because this path has no null check.
     */
    public static AuthenticationService proxyProvideAuthenticationService(OnBoardingModule instance,
                                                                          AuthenticationApi authenticationApi,
                                                                          TokenRepository tokenRepository,
                                                                          AssociationService associationService,
                                                                          Scheduler ioScheduler) {
        return instance.provideAuthenticationService(authenticationApi,
                                                     tokenRepository,
                                                     associationService,
                                                     ioScheduler);
    }
}
