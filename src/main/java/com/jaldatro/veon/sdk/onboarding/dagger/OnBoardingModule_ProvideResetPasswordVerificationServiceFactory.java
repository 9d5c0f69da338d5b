/*
 * Supplies ResetPasswordVerificationService to Dagger. The constructor, or the static create(),
 * stores the module and six providers; get() then reads a PasswordApi, DiscoveryApi,
 * EmailVerificationApi, IdentityRepository, ResetPasswordStateRepository and Scheduler from them
 * and passes them to OnBoardingModule.provideResetPasswordVerificationService. A null service from
 * the module ends in a NullPointerException, while the static proxy calls the module with
 * caller-supplied values and no check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationApi;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationService;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Passes six dependencies to provideResetPasswordVerificationService, fetched afresh on every get().
 */
public final class OnBoardingModule_ProvideResetPasswordVerificationServiceFactory implements Factory<ResetPasswordVerificationService> {

    private final OnBoardingModule module;
    private final Provider<PasswordApi> passwordApiProvider;
    private final Provider<DiscoveryApi> discoveryApiProvider;
    /**
     * Named verificationApiProvider but typed as EmailVerificationApi; it fills the third argument
     * of the module method.
     */
    private final Provider<EmailVerificationApi> verificationApiProvider;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    /**
     * This provider is called on every get(), so two services share one
     * ResetPasswordStateRepository only if the provider returns the same instance each time.
     */
    private final Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider;
    /**
     * Scheduler passed last to the module; the factory does not decide which threads it uses.
     */
    private final Provider<Scheduler> ioSchedulerProvider;

    public OnBoardingModule_ProvideResetPasswordVerificationServiceFactory(OnBoardingModule module, Provider<PasswordApi> passwordApiProvider, Provider<DiscoveryApi> discoveryApiProvider, Provider<EmailVerificationApi> verificationApiProvider, Provider<IdentityRepository> identityRepositoryProvider, Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
        // Assertions guard the arguments only when enabled; without them, a null provider is
        // stored and fails with a NullPointerException at the first get().
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert passwordApiProvider != null;
        this.passwordApiProvider = passwordApiProvider;
        assert discoveryApiProvider != null;
        this.discoveryApiProvider = discoveryApiProvider;
        assert verificationApiProvider != null;
        this.verificationApiProvider = verificationApiProvider;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert resetPasswordStateRepositoryProvider != null;
        this.resetPasswordStateRepositoryProvider = resetPasswordStateRepositoryProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public ResetPasswordVerificationService get() {
        // Providers are read left to right in the module method's parameter order, so a provider
        // that throws stops the call before later providers run and before the module is reached.
        ResetPasswordVerificationService provided = module.provideResetPasswordVerificationService(passwordApiProvider.get(), discoveryApiProvider.get(), verificationApiProvider.get(), identityRepositoryProvider.get(), resetPasswordStateRepositoryProvider.get(), ioSchedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Same as the constructor, typed as Factory so callers depend only on the interface.
     */
    public static Factory<ResetPasswordVerificationService> create(OnBoardingModule module, Provider<PasswordApi> passwordApiProvider, Provider<DiscoveryApi> discoveryApiProvider, Provider<EmailVerificationApi> verificationApiProvider, Provider<IdentityRepository> identityRepositoryProvider, Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
        return new OnBoardingModule_ProvideResetPasswordVerificationServiceFactory(module, passwordApiProvider, discoveryApiProvider, verificationApiProvider, identityRepositoryProvider, resetPasswordStateRepositoryProvider, ioSchedulerProvider);
    }

    public static ResetPasswordVerificationService proxyProvideResetPasswordVerificationService(OnBoardingModule instance, PasswordApi passwordApi, DiscoveryApi discoveryApi, EmailVerificationApi verificationApi, IdentityRepository identityRepository, ResetPasswordStateRepository resetPasswordStateRepository, Scheduler ioScheduler) {
        return instance.provideResetPasswordVerificationService(passwordApi, discoveryApi, verificationApi, identityRepository, resetPasswordStateRepository, ioScheduler);
    }
}
