/*
 * Dagger-style factory that builds MigrationVerificationPresenter from four providers, one per
 * constructor argument. get() creates a new presenter on every call, pulling each dependency from
 * its provider at that moment, so any scoping or caching comes from the providers, not from here.
 * create wraps providers in a factory, while newMigrationVerificationPresenter skips providers and
 * calls the constructor directly with ready instances.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationVerificationPresenter_Factory implements Factory<MigrationVerificationPresenter>
{
    private final Provider<VerificationService> serviceProvider;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    private final Provider<OnboardingStateRepository> stateRepositoryProvider;
    private final Provider<VerificationStateRepository> verificationStateRepositoryProvider;

    public MigrationVerificationPresenter_Factory(
            final Provider<VerificationService> serviceProvider,
            final Provider<IdentityRepository> identityRepositoryProvider,
            final Provider<OnboardingStateRepository> stateRepositoryProvider,
            final Provider<VerificationStateRepository> verificationStateRepositoryProvider)
    {
        // These asserts only run with assertions enabled; otherwise a null provider is stored and
        // fails only when get() dereferences it.
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert stateRepositoryProvider != null;
        this.stateRepositoryProvider = stateRepositoryProvider;
        assert verificationStateRepositoryProvider != null;
        this.verificationStateRepositoryProvider = verificationStateRepositoryProvider;
    }

    @Override
    public MigrationVerificationPresenter get()
    {
        // Values are pulled in constructor order, and each then goes through the presenter's own
        // null checks.
        return new MigrationVerificationPresenter(
                serviceProvider.get(), identityRepositoryProvider.get(), stateRepositoryProvider.get(), verificationStateRepositoryProvider.get());
    }

    /**
     * Returns the interface type, so callers see only get().
     */
    public static Factory<MigrationVerificationPresenter> create(
            final Provider<VerificationService> serviceProvider,
            final Provider<IdentityRepository> identityRepositoryProvider,
            final Provider<OnboardingStateRepository> stateRepositoryProvider,
            final Provider<VerificationStateRepository> verificationStateRepositoryProvider)
    {
        return new MigrationVerificationPresenter_Factory(
                serviceProvider, identityRepositoryProvider, stateRepositoryProvider, verificationStateRepositoryProvider);
    }

    /**
     * Sits in the presenter's package, which is what lets it reach the package-private
     * constructor.
     */
    public static MigrationVerificationPresenter newMigrationVerificationPresenter(
            final VerificationService service,
            final IdentityRepository identityRepository,
            final OnboardingStateRepository stateRepository,
            final VerificationStateRepository verificationStateRepository)
    {
        return new MigrationVerificationPresenter(service, identityRepository, stateRepository, verificationStateRepository);
    }
}
