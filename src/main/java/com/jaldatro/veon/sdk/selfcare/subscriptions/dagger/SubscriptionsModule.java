/*
 * Builds the offers and services service objects, each from its API interface and a shared IO
 * scheduler. All of these bindings are scoped to Subscriptions, so one component gives every
 * dependent the same service and scheduler instances.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesServiceImpl;

import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.schedulers.Schedulers;

@dagger.Module
public class SubscriptionsModule {

    /**
     * Qualifier name for the scheduler binding. The providers and provideScheduler must use the
     * same string, or Dagger cannot match the named Scheduler.
     */
    private final static String SCHEDULER_IO = "subscriptions.scheduler_io";

    @Provides
    @Subscriptions
    OffersService provideOffersService(@NotNull OffersApi api,
                                 @Named(SCHEDULER_IO) Scheduler schedulerIO) {
        // The service receives the scheduler on which it runs its API calls. The same scoped
        // scheduler instance also goes to the services service.
        return new OffersServiceImpl(api, schedulerIO);
    }

    @Provides
    @Subscriptions
    ServicesService provideServicesService(@NotNull ServicesApi api,
                                           @Named(SCHEDULER_IO) Scheduler schedulerIO) {
        return new ServicesServiceImpl(api, schedulerIO);
    }


    @Provides
    @Subscriptions
    @Named(SCHEDULER_IO)
    public Scheduler provideScheduler() {
        // RxJava's IO scheduler is a thread pool meant for blocking work such as network calls.
        return Schedulers.io();
    }

}
