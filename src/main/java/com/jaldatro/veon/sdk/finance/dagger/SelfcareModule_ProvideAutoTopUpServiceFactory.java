/*
 * Builds an AutoTopUpService by passing the AutoTopUpApi and the LinesRepository, both taken from
 * their providers, to SelfcareModule.provideAutoTopUpService. Nothing is resolved at construction;
 * each get() resolves both dependencies again and re-invokes the module, so whether callers share
 * one service depends on the module method.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvideAutoTopUpServiceFactory implements Factory<AutoTopUpService> {
    private final SelfcareModule module;
    private final Provider<AutoTopUpApi> autoTopUpApiProvider;
    private final Provider<LinesRepository> linesRepositoryProvider;

    public SelfcareModule_ProvideAutoTopUpServiceFactory(SelfcareModule module, Provider<AutoTopUpApi> autoTopUpApiProvider, Provider<LinesRepository> linesRepositoryProvider) {
        // Only enforced with assertions enabled; a null that slips through fails later as a
        // NullPointerException in get().
        assert module != null;
        this.module = module;
        assert autoTopUpApiProvider != null;
        this.autoTopUpApiProvider = autoTopUpApiProvider;
        assert linesRepositoryProvider != null;
        this.linesRepositoryProvider = linesRepositoryProvider;
    }

    @Override
    public AutoTopUpService get() {
        // The API is resolved before the lines repository, and a failure in the first leaves the
        // second unrequested.
        AutoTopUpService provided = module.provideAutoTopUpService(autoTopUpApiProvider.get(), linesRepositoryProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AutoTopUpService> create(SelfcareModule module, Provider<AutoTopUpApi> autoTopUpApiProvider, Provider<LinesRepository> linesRepositoryProvider) {
        return new SelfcareModule_ProvideAutoTopUpServiceFactory(module, autoTopUpApiProvider, linesRepositoryProvider);
    }
}
