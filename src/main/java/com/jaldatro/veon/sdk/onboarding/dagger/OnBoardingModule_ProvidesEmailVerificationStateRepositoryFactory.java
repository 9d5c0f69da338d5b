/*
 * Presents OnBoardingModule.providesEmailVerificationStateRepository to Dagger as a Factory whose
 * only field is the module.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationStateRepository;

import dagger.internal.Factory;

/**
 * There are no dependencies. Each get() asks the module again and rejects null.
 */
public final class OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory implements Factory<EmailVerificationStateRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory(OnBoardingModule module) {
        // instanceof is false for null, so an enabled assertion rejects a null module; disabled,
        // the null surfaces in get().
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public EmailVerificationStateRepository get() {
        // Holding no instance, the factory returns whatever the module hands back each time;
        // sharing one repository relies on the module or a scope around this factory.
        EmailVerificationStateRepository provided = module.providesEmailVerificationStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<EmailVerificationStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory(module);
    }

    /**
     * Same module call as get() minus the null check.
     */
    public static EmailVerificationStateRepository proxyProvidesEmailVerificationStateRepository(OnBoardingModule instance) {
        return instance.providesEmailVerificationStateRepository();
    }
}
