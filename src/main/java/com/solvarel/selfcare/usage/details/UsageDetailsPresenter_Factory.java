/*
 * Builds UsageDetailsPresenter instances for Dagger from three providers, one per constructor
 * argument. Each get() call asks every provider for a value and builds a new presenter, so whether
 * the dependencies are shared depends on how the providers are scoped.
 */
package com.solvarel.selfcare.usage.details;

import com.solvarel.veon.common.lines.LinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsageDetailsPresenter_Factory implements Factory<UsageDetailsPresenter> {
    private final Provider<UsageDetailsInteractor> interactorProvider;
    private final Provider<UsageDetailsRepository> repositoryProvider;
    private final Provider<LinesRepository> linesRepositoryProvider;

    public UsageDetailsPresenter_Factory(Provider<UsageDetailsInteractor> interactorProvider, Provider<UsageDetailsRepository> repositoryProvider, Provider<LinesRepository> linesRepositoryProvider) {
        // These asserts run only when assertions are enabled in the JVM.
        assert interactorProvider != null;
        this.interactorProvider = interactorProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert linesRepositoryProvider != null;
        this.linesRepositoryProvider = linesRepositoryProvider;
    }

    @Override
    public UsageDetailsPresenter get() {
        return new UsageDetailsPresenter(interactorProvider.get(), repositoryProvider.get(), linesRepositoryProvider.get());
    }

    /**
     * Static entry point that returns the same factory as the constructor, typed as the Factory
     * interface.
     */
    public static Factory<UsageDetailsPresenter> create(Provider<UsageDetailsInteractor> interactorProvider, Provider<UsageDetailsRepository> repositoryProvider, Provider<LinesRepository> linesRepositoryProvider) {
        return new UsageDetailsPresenter_Factory(interactorProvider, repositoryProvider, linesRepositoryProvider);
    }
}
