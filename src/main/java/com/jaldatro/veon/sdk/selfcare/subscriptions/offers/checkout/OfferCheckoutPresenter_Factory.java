/*
 * Supplies OfferCheckoutPresenter instances to Dagger. It holds one provider per constructor
 * dependency and builds a new presenter on each get, pulling a fresh value from every provider.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfferCheckoutPresenter_Factory implements Factory<OfferCheckoutPresenter> {
  private final Provider<OffersService> offersServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<GlobalDashboardService> dashboardServiceProvider;

  public OfferCheckoutPresenter_Factory(
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    // These null checks use assert, so they take effect only when Java assertions are enabled.
    assert offersServiceProvider != null;
    this.offersServiceProvider = offersServiceProvider;
    assert linesRepositoryProvider!= null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert dashboardServiceProvider!= null;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public OfferCheckoutPresenter get() {
    // Arguments follow the presenter constructor's order: offers service, lines repository, then
    // dashboard service.
    return new OfferCheckoutPresenter(
        offersServiceProvider.get(), linesRepositoryProvider.get(), dashboardServiceProvider.get());
  }

  /**
   * Static entry point equal to the constructor, typed as the Factory interface.
   */
  public static Factory<OfferCheckoutPresenter> create(
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    return new OfferCheckoutPresenter_Factory(offersServiceProvider, linesRepositoryProvider,
        dashboardServiceProvider);
  }
}
