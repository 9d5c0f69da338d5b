/*
 * Dagger Factory that builds MySubscriptionsPresenter from three Providers. Each get() call asks
 * every provider for its current value and constructs a new presenter; this factory keeps no
 * instance between calls.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MySubscriptionsPresenter_Factory implements Factory<MySubscriptionsPresenter> {
  private final Provider<ServicesService> servicesServiceProvider;

  private final Provider<OffersService> offersServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public MySubscriptionsPresenter_Factory(
      Provider<ServicesService> servicesServiceProvider,
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // accepted here and fails with a NullPointerException when get() calls it.
    assert servicesServiceProvider != null;
    this.servicesServiceProvider = servicesServiceProvider;
    assert offersServiceProvider != null;
    this.offersServiceProvider = offersServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public MySubscriptionsPresenter get() {
    return new MySubscriptionsPresenter(
        servicesServiceProvider.get(), offersServiceProvider.get(), linesRepositoryProvider.get());
  }

  /**
   * Static entry point returning the same factory as the constructor, typed as the Factory
   * interface.
   */
  public static Factory<MySubscriptionsPresenter> create(
      Provider<ServicesService> servicesServiceProvider,
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new MySubscriptionsPresenter_Factory(
        servicesServiceProvider, offersServiceProvider, linesRepositoryProvider);
  }
}
