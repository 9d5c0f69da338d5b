/*
 * Creates TopUpHistoryPresenter instances for Dagger injection from two providers, one for the
 * history service and one for the lines repository. get builds a presenter from the providers'
 * current values. The static helpers build a factory or a presenter directly.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.solvarel.veon.common.lines.LinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopUpHistoryPresenter_Factory implements Factory<TopUpHistoryPresenter> {
  private final Provider<TopUpHistoryService> topUpHistoryServiceProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public TopUpHistoryPresenter_Factory(
      Provider<TopUpHistoryService> topUpHistoryServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    // These asserts check the providers only when the JVM runs with assertions enabled; otherwise
    // a null provider fails later, in get.
    assert topUpHistoryServiceProvider != null;
    this.topUpHistoryServiceProvider = topUpHistoryServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public TopUpHistoryPresenter get() {
    // Each call asks both providers again, so it builds a new presenter from whatever instances
    // they return.
    return new TopUpHistoryPresenter(
        topUpHistoryServiceProvider.get(), linesRepositoryProvider.get());
  }

  public static Factory<TopUpHistoryPresenter> create(
      Provider<TopUpHistoryService> topUpHistoryServiceProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new TopUpHistoryPresenter_Factory(topUpHistoryServiceProvider, linesRepositoryProvider);
  }

  /** Proxies {@link TopUpHistoryPresenter#TopUpHistoryPresenter} */
  public static TopUpHistoryPresenter newTopUpHistoryPresenter(
      TopUpHistoryService topUpHistoryService, LinesRepository linesRepository) {
    return new TopUpHistoryPresenter(topUpHistoryService, linesRepository);
  }
}
