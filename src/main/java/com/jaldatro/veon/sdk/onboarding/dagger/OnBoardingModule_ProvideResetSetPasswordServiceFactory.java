/*
 * Supplies ResetSetPasswordService to Dagger. The module and four providers are stored once; each
 * get() reads a PasswordApi, ResetPasswordStateRepository, OnboardingStateRepository and
 * Scheduler, passes them in that order to OnBoardingModule.provideResetSetPasswordService and
 * throws a NullPointerException if the module returns null. The static proxy runs the same module
 * method on given values without that check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordService;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Passes four dependencies to provideResetSetPasswordService, fetched afresh on every get().
 */
public final class OnBoardingModule_ProvideResetSetPasswordServiceFactory implements Factory<ResetSetPasswordService> {

    private final OnBoardingModule module;
    private final Provider<PasswordApi> passwordApiProvider;
    /**
     * Both the reset-password state and the onboarding state repositories are read; whether they
     * are the same instances other services see depends on how these providers are scoped.
     */
    private final Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider;
    private final Provider<OnboardingStateRepository> onboardingStateRepositoryProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public OnBoardingModule_ProvideResetSetPasswordServiceFactory(OnBoardingModule module, Provider<PasswordApi> passwordApiProvider, Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider, Provider<OnboardingStateRepository> onboardingStateRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
        // instanceof is false for null, so with assertions enabled a null module is rejected here;
        // otherwise it fails in get().
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert passwordApiProvider != null;
        this.passwordApiProvider = passwordApiProvider;
        assert resetPasswordStateRepositoryProvider != null;
        this.resetPasswordStateRepositoryProvider = resetPasswordStateRepositoryProvider;
        assert onboardingStateRepositoryProvider != null;
        this.onboardingStateRepositoryProvider = onboardingStateRepositoryProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public ResetSetPasswordService get() {
        // Each argument comes from a fresh provider call; a provider that throws stops the later
        // ones and the module call.
        ResetSetPasswordService provided = module.provideResetSetPasswordService(passwordApiProvider.get(), resetPasswordStateRepositoryProvider.get(), onboardingStateRepositoryProvider.get(), ioSchedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Equivalent to the constructor, returned as the Factory interface.
     */
    public static Factory<ResetSetPasswordService> create(OnBoardingModule module, Provider<PasswordApi> passwordApiProvider, Provider<ResetPasswordStateRepository> resetPasswordStateRepositoryProvider, Provider<OnboardingStateRepository> onboardingStateRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
        return new OnBoardingModule_ProvideResetSetPasswordServiceFactory(module, passwordApiProvider, resetPasswordStateRepositoryProvider, onboardingStateRepositoryProvider, ioSchedulerProvider);
    }

    /**
     * No null check on this path.
     */
    public static ResetSetPasswordService proxyProvideResetSetPasswordService(OnBoardingModule instance, PasswordApi passwordApi, ResetPasswordStateRepository resetPasswordStateRepository, OnboardingStateRepository onboardingStateRepository, Scheduler ioScheduler) {
        return instance.provideResetSetPasswordService(passwordApi, resetPasswordStateRepository, onboardingStateRepository, ioScheduler);
    }
}
