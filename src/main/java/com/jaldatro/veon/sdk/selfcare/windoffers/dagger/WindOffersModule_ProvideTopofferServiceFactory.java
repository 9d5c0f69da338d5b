/*
 * Dagger factory for the top-offer service. On every get call it pulls each dependency from its
 * provider and passes them to the module's provide method. It caches nothing, so each call builds
 * a new service.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.topoffers.TopOfferService;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class WindOffersModule_ProvideTopofferServiceFactory implements Factory<TopOfferService> {

    /**
     * The module instance whose provide method does the actual construction.
     */
    private final WindOffersModule module;
    private final Provider<CmsService> cmsServiceProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<RalnevanNotificationsManager> notificationsManagerProvider;

    public WindOffersModule_ProvideTopofferServiceFactory(WindOffersModule module,
                                                          Provider<CmsService> cmsServiceProvider,
                                                          Provider<Scheduler> schedulerProvider,
                                                          Provider<RalnevanNotificationsManager> notificationsManagerProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // as is and fails with a NullPointerException on the first get.
        assert module != null;
        this.module = module;
        assert cmsServiceProvider != null;
        this.cmsServiceProvider = cmsServiceProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert notificationsManagerProvider != null;
        this.notificationsManagerProvider = notificationsManagerProvider;
    }

    @Override
    public TopOfferService get() {
        // Providers are resolved in argument order: CMS service, scheduler, then notifications
        // manager. A null from the module throws NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                module.provideTopofferService(cmsServiceProvider.get(),
                                              schedulerProvider.get(),
                                              notificationsManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point equivalent to the constructor, returning the instance typed as the
     * Factory interface.
     */
    public static Factory<TopOfferService> create(WindOffersModule module,
                                                  Provider<CmsService> cmsServiceProvider,
                                                  Provider<Scheduler> schedulerProvider,
                                                  Provider<RalnevanNotificationsManager> notificationsManagerProvider) {
        return new WindOffersModule_ProvideTopofferServiceFactory(module,
                                                                  cmsServiceProvider,
                                                                  schedulerProvider,
                                                                  notificationsManagerProvider);
    }
}
