/*
 * Dagger factory for the what's-new presenter. Each get resolves the CMS service from its provider
 * and passes it to the module's provide method, so every call yields a fresh presenter.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.offers.WhatsNewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WindOffersModule_ProvideWhatsNewPresenterFactory
        implements Factory<WhatsNewPresenter> {

    private final WindOffersModule module;
    private final Provider<CmsService> serviceProvider;

    public WindOffersModule_ProvideWhatsNewPresenterFactory(WindOffersModule module,
                                                            Provider<CmsService> serviceProvider) {
        // Assertions are off unless enabled at runtime, so null arguments may pass here and fail
        // later in get.
        assert module != null;
        this.module = module;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public WhatsNewPresenter get() {
        // Rejects a null presenter from the module with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(module.provideWhatsNewPresenter(serviceProvider.get()),
                                          "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as calling the constructor, typed as Factory.
     */
    public static Factory<WhatsNewPresenter> create(WindOffersModule module,
                                                    Provider<CmsService> serviceProvider) {
        return new WindOffersModule_ProvideWhatsNewPresenterFactory(module, serviceProvider);
    }
}
