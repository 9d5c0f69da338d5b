/*
 * Supplies ChangePasswordService to Dagger by handing a ChangePasswordApi and a Scheduler from its
 * two providers to OnBoardingModule.provideChangePasswordService. get() resolves both providers on
 * every call, API first, and throws NullPointerException when the module returns null. create()
 * constructs the factory, and the static proxy method calls the module directly with ready values.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideChangePasswordServiceFactory implements Factory<ChangePasswordService> {

    private final OnBoardingModule module;
    private final Provider<ChangePasswordApi> changePasswordApiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public OnBoardingModule_ProvideChangePasswordServiceFactory(OnBoardingModule module,
                                                         Provider<ChangePasswordApi> changePasswordApiProvider,
                                                         Provider<Scheduler> ioSchedulerProvider) {
        // The instanceof test doubles as a null check on the module; these asserts take effect
        // only when assertions are enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert changePasswordApiProvider != null;
        this.changePasswordApiProvider = changePasswordApiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public ChangePasswordService get() {
        // Both providers are asked afresh on each get() call. Whether the same API or scheduler
        // instance comes back is decided by those providers, not by this class.
        ChangePasswordService provided = module.provideChangePasswordService(changePasswordApiProvider.get(),
                                                                             ioSchedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ChangePasswordService> create(OnBoardingModule module,
                                                        Provider<ChangePasswordApi> changePasswordApiProvider,
                                                        Provider<Scheduler> ioSchedulerProvider) {
        return new OnBoardingModule_ProvideChangePasswordServiceFactory(module,
                                                                        changePasswordApiProvider,
                                                                        ioSchedulerProvider);
    }

    /**
     * Bypasses the providers and the null check, so a null returned by the module is passed
     * straight back to the caller.
     */
    public static ChangePasswordService proxyProvideChangePasswordService(OnBoardingModule instance,
                                                                          ChangePasswordApi changePasswordApi,
                                                                          Scheduler ioScheduler) {
        return instance.provideChangePasswordService(changePasswordApi, ioScheduler);
    }
}
