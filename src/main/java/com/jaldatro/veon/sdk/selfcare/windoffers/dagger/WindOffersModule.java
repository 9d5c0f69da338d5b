/*
 * Dagger module for the offers feature. It provides a top-offer service built from the CMS
 * service, the IO scheduler and the notifications manager's observable, plus two presenters: one
 * over that service and one directly over the CMS service. Each binding carries the WindOffers
 * scope, so one component hands out one instance of each.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.offers.WhatsNewPresenter;
import com.solvarel.cms.topoffers.TopOfferService;
import com.solvarel.cms.topoffers.TopOfferServiceImpl;
import com.solvarel.cms.topoffers.TopOffersPresenter;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;

@Module
public final class WindOffersModule {

    @WindOffers
    @Provides
    public TopOfferService provideTopofferService(CmsService cmsService,
                                                  @Named("io_scheduler") Scheduler ioScheduler,
                                                  @NotNull RalnevanNotificationsManager notificationsManager) {
        // Only the manager's notification observable is passed to the service, not the manager
        // itself.
        return new TopOfferServiceImpl(cmsService,
                                       notificationsManager.onNotificationObservable(),
                                       ioScheduler);
    }

    @WindOffers
    @Provides
    public TopOffersPresenter provideTopoffersPresenter(TopOfferService service) {
        return new TopOffersPresenter(service);
    }

    @WindOffers
    @Provides
    public WhatsNewPresenter provideWhatsNewPresenter(CmsService service) {
        return new WhatsNewPresenter(service);
    }

}
