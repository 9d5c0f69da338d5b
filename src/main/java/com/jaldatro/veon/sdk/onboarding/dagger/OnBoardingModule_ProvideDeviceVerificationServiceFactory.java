/*
 * Supplies VerificationService to Dagger by passing a VerificationApi and a Scheduler to
 * OnBoardingModule.provideDeviceVerificationService. get() resolves both providers on every call
 * and turns a null module result into a NullPointerException. create() wraps the constructor, and
 * the static proxy method calls the module directly with values the caller holds, without the null
 * check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.verification.VerificationApi;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideDeviceVerificationServiceFactory implements Factory<VerificationService> {

    private final OnBoardingModule module;
    private final Provider<VerificationApi> verificationApiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;

    public OnBoardingModule_ProvideDeviceVerificationServiceFactory(OnBoardingModule module, Provider<VerificationApi> verificationApiProvider, Provider<Scheduler> ioSchedulerProvider) {
        // The instanceof test fails for null too, so a missing module trips this assert when
        // assertions are enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert verificationApiProvider != null;
        this.verificationApiProvider = verificationApiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
    }

    @Override
    public VerificationService get() {
        // The API is fetched first and the scheduler second, following Java's left-to-right
        // argument evaluation. A throwing provider stops the call before the module runs.
        VerificationService provided = module.provideDeviceVerificationService(verificationApiProvider.get(), ioSchedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<VerificationService> create(OnBoardingModule module, Provider<VerificationApi> verificationApiProvider, Provider<Scheduler> ioSchedulerProvider) {
        return new OnBoardingModule_ProvideDeviceVerificationServiceFactory(module, verificationApiProvider, ioSchedulerProvider);
    }

    public static VerificationService proxyProvideDeviceVerificationService(OnBoardingModule instance, VerificationApi verificationApi, Scheduler ioScheduler) {
        return instance.provideDeviceVerificationService(verificationApi, ioScheduler);
    }
}
