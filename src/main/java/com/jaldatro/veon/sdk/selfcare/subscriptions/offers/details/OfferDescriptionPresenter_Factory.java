/*
 * Dagger factory for OfferDescriptionPresenter: it holds providers for the presenter's two
 * dependencies and builds a new presenter from them on each get call.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfferDescriptionPresenter_Factory implements Factory<OfferDescriptionPresenter> {
  private final Provider<OffersService> offersServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public OfferDescriptionPresenter_Factory(Provider<OffersService> offersServiceProvider, Provider<LinesRepository> linesRepositoryProvider) {  
    // These asserts only check the providers when assertions are enabled; the presenter
    // constructor repeats null checks on the provided values.
    assert offersServiceProvider != null;
    this.offersServiceProvider = offersServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public OfferDescriptionPresenter get() {  
    return new OfferDescriptionPresenter(offersServiceProvider.get(), linesRepositoryProvider.get());
  }

  /**
   * Static entry point that builds the factory from the two providers.
   */
  public static Factory<OfferDescriptionPresenter> create(Provider<OffersService> offersServiceProvider, Provider<LinesRepository> linesRepositoryProvider) {  
    return new OfferDescriptionPresenter_Factory(offersServiceProvider, linesRepositoryProvider);
  }
}
