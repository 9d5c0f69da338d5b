/*
 * Supplies UsageSummaryPresenter to Dagger. It holds providers for the interactor, the summary
 * repository and the lines repository. Each call to get pulls a current value from each provider
 * and builds a new presenter, so whether dependencies are shared is decided by the providers, not
 * here.
 */
package com.solvarel.selfcare.usage.summary;

import com.solvarel.veon.common.lines.LinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsageSummaryPresenter_Factory implements Factory<UsageSummaryPresenter> {
  private final Provider<UsageSummaryInteractor> interactorProvider;
  private final Provider<UsageSummaryRepository> repositoryProvider;
  private final Provider<LinesRepository> linesRepositoryProvider;

  public UsageSummaryPresenter_Factory(
      Provider<UsageSummaryInteractor> interactorProvider,
      Provider<UsageSummaryRepository> repositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {  
    // These assertions run only when JVM assertions are enabled; otherwise a null provider is
    // accepted here and fails later, when get is called.
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public UsageSummaryPresenter get() {  
    // A new presenter is built on every call; nothing is cached in this factory.
    return new UsageSummaryPresenter(
        interactorProvider.get(), repositoryProvider.get(), linesRepositoryProvider.get());  
  }

  /**
   * This does the same as the constructor, but returns the instance typed as a Factory.
   */
  public static Factory<UsageSummaryPresenter> create(
      Provider<UsageSummaryInteractor> interactorProvider,
      Provider<UsageSummaryRepository> repositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {  
    return new UsageSummaryPresenter_Factory(interactorProvider, repositoryProvider, linesRepositoryProvider);  
  }
}
