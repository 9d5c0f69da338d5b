/*
 * Supplies ThreeDSecureVerificationService by pulling the named io scheduler and MtopupApi from
 * their providers and calling SelfcareModule.provide3DSecureService. A null result is rejected
 * with a NullPointerException.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_Provide3DSecureServiceFactory implements Factory<ThreeDSecureVerificationService> {
  private final SelfcareModule module;
  private final Provider<Scheduler> ioSchedulerProvider;
  private final Provider<MtopupApi> mtopupApiProvider;

  /**
   * The asserts check the arguments only when the JVM runs with assertions enabled. Otherwise a
   * null provider shows up as an exception on the first call to get.
   */
  public SelfcareModule_Provide3DSecureServiceFactory(SelfcareModule module, Provider<Scheduler> ioSchedulerProvider, Provider<MtopupApi> mtopupApiProvider) {
    assert module != null;
    this.module = module;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert mtopupApiProvider != null;
    this.mtopupApiProvider = mtopupApiProvider;
  }

  @Override
  public ThreeDSecureVerificationService get() {  
    // The scheduler is fetched before MtopupApi, matching the module method's parameter order.
    // Each get builds a fresh service, and nothing is cached in this class.
    return Preconditions.checkNotNull(
        module.provide3DSecureService(ioSchedulerProvider.get(), mtopupApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThreeDSecureVerificationService> create(SelfcareModule module, Provider<Scheduler> ioSchedulerProvider, Provider<MtopupApi> mtopupApiProvider) {  
    return new SelfcareModule_Provide3DSecureServiceFactory(module, ioSchedulerProvider, mtopupApiProvider);
  }
}
