/*
 * Builds ExistingConsentsPresenter instances from three Providers for the service, the lines
 * repository and the identity repository. The static create method wraps the providers in a
 * factory. Each get call asks every provider for a value and passes the three values to the
 * presenter constructor. The asserts reject null providers only when assertions are enabled; the
 * presenter constructor itself rejects null values.
 */
package com.jaldatro.veon.sdk.settings.consents;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExistingConsentsPresenter_Factory implements Factory<ExistingConsentsPresenter> {
  private final Provider<ExistingConsentsService> serviceProvider;
  private final Provider<LinesRepository> linesRepositoryProvider;
  private final Provider<IdentityRepository> identityRepositoryProvider;

  public ExistingConsentsPresenter_Factory(Provider<ExistingConsentsService> serviceProvider, Provider<LinesRepository> linesRepositoryProvider, Provider<IdentityRepository> identityRepositoryProvider) {  
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  @Override
  public ExistingConsentsPresenter get() {  
    // Each call builds a new presenter. Whether the arguments are shared instances is up to the
    // providers.
    return new ExistingConsentsPresenter(serviceProvider.get(), linesRepositoryProvider.get(), identityRepositoryProvider.get());
  }

  public static Factory<ExistingConsentsPresenter> create(Provider<ExistingConsentsService> serviceProvider, Provider<LinesRepository> linesRepositoryProvider, Provider<IdentityRepository> identityRepositoryProvider) {  
    return new ExistingConsentsPresenter_Factory(serviceProvider, linesRepositoryProvider, identityRepositoryProvider);
  }
}
