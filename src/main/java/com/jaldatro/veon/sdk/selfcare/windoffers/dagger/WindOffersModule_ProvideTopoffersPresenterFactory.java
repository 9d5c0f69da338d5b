/*
 * Dagger factory for the top-offers presenter. Each get asks the service provider for a
 * TopOfferService and hands it to the module, returning a new presenter every time.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import com.solvarel.cms.topoffers.TopOfferService;
import com.solvarel.cms.topoffers.TopOffersPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WindOffersModule_ProvideTopoffersPresenterFactory implements Factory<TopOffersPresenter> {
  private final WindOffersModule module;
  private final Provider<TopOfferService> serviceProvider;

  public WindOffersModule_ProvideTopoffersPresenterFactory(WindOffersModule module, Provider<TopOfferService> serviceProvider) {
    // Checked only with assertions enabled; a null stored here surfaces as a NullPointerException
    // in get.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TopOffersPresenter get() {
    // A null from the provide method throws NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideTopoffersPresenter(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TopOffersPresenter> create(WindOffersModule module, Provider<TopOfferService> serviceProvider) {
    return new WindOffersModule_ProvideTopoffersPresenterFactory(module, serviceProvider);
  }
}
