/*
 * Creates ServiceDetailsPresenter instances for Dagger from three providers, or directly from
 * instances through the static helper.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceDetailsPresenter_Factory implements Factory<ServiceDetailsPresenter> {
  private final Provider<ServicesService> servicesServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<OffersService> offersServiceProvider;

  public ServiceDetailsPresenter_Factory(
      Provider<ServicesService> servicesServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<OffersService> offersServiceProvider) {
    // Assertions run only when enabled, so otherwise a null provider is stored and fails when get
    // is called.
    assert servicesServiceProvider != null;
    this.servicesServiceProvider = servicesServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert offersServiceProvider != null;
    this.offersServiceProvider = offersServiceProvider;
  }

  @Override
  public ServiceDetailsPresenter get() {
    // Each call builds a new presenter and asks every provider again; the argument order must
    // match the constructor's service, lines repository, offers service parameters.
    return new ServiceDetailsPresenter(
        servicesServiceProvider.get(),
        linesRepositoryProvider.get(),
        offersServiceProvider.get());
  }

  public static Factory<ServiceDetailsPresenter> create(
      Provider<ServicesService> servicesServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<OffersService> offersServiceProvider) {
    return new ServiceDetailsPresenter_Factory(
        servicesServiceProvider, linesRepositoryProvider, offersServiceProvider);
  }

  /** Proxies {@link ServiceDetailsPresenter#ServiceDetailsPresenter} */
  public static ServiceDetailsPresenter newServiceDetailsPresenter(
      ServicesService service,
      LinesRepository linesRepository,
      OffersService offersService) {
    // Builds a presenter from ready instances without providers; the constructor's null checks
    // still apply.
    return new ServiceDetailsPresenter(service, linesRepository, offersService);
  }
}
