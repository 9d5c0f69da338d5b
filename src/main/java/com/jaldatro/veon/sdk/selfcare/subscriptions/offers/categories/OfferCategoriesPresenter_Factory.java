/*
 * Dagger factory for OfferCategoriesPresenter. Each get() builds a new presenter from the
 * OffersService and LinesRepository its two providers return at that moment. The static create
 * method builds the factory itself.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfferCategoriesPresenter_Factory implements Factory<OfferCategoriesPresenter> {
  private final Provider<OffersService> offersServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public OfferCategoriesPresenter_Factory(
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    // These asserts check the providers only when assertions are enabled.
    assert offersServiceProvider != null;
    this.offersServiceProvider = offersServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public OfferCategoriesPresenter get() {
    // The presenter's constructor checks both values for null again, so a null from either
    // provider fails here rather than later.
    return new OfferCategoriesPresenter(
        offersServiceProvider.get(), linesRepositoryProvider.get());
  }

  public static Factory<OfferCategoriesPresenter> create(
      Provider<OffersService> offersServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new OfferCategoriesPresenter_Factory(offersServiceProvider, linesRepositoryProvider);
  }
}
