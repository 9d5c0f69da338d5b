/*
 * Exposes OnBoardingModule.provideResetPasswordStateRepository as a Dagger Factory, holding only
 * the module reference.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.internal.Factory;

/**
 * There are no dependencies. Each get() asks the module again and rejects null.
 */
public final class OnBoardingModule_ProvideResetPasswordStateRepositoryFactory implements Factory<ResetPasswordStateRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvideResetPasswordStateRepositoryFactory(OnBoardingModule module) {
        // instanceof yields false for null, so with assertions on a null module is caught here;
        // with them off it fails in get().
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public ResetPasswordStateRepository get() {
        // No instance is cached here; any sharing of the repository between callers has to come
        // from the module or a scoping wrapper around this factory.
        ResetPasswordStateRepository provided = module.provideResetPasswordStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ResetPasswordStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideResetPasswordStateRepositoryFactory(module);
    }

    public static ResetPasswordStateRepository proxyProvideResetPasswordStateRepository(OnBoardingModule instance) {
        return instance.provideResetPasswordStateRepository();
    }
}
