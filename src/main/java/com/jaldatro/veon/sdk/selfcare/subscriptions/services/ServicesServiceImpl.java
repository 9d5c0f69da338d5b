/*
 * Turns each ServicesApi call into a State stream. Ids are checked as soon as the method is
 * called, the Retrofit Response passes through a new RxStatefulLoadingTransformer, and the
 * subscription runs on the injected IO scheduler.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;

public final class ServicesServiceImpl implements ServicesService {

    @NotNull
    private final ServicesApi mServicesApi;
    /**
     * Scheduler that every request subscribes on; like the API, it is checked for null at
     * construction.
     */
    private final Scheduler mIoScheduler;

    @Inject
    public ServicesServiceImpl(@NotNull ServicesApi servicesApi, Scheduler ioScheduler) {
        mServicesApi = Preconditions.checkNotNull(servicesApi, "servicesApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @NotNull
    @Override
    public Observable<State> getServiceById(@NotNull String lineId, @NotNull String serviceId) {
        // These checks run synchronously when the method is called, before any Observable exists,
        // so their outcome comes before any request is built.
        Preconditions.nonBlank(lineId, "lineId");
        Preconditions.nonBlank(serviceId, "serviceId");
        // A new transformer is made per call. subscribeOn moves the request off the caller's
        // thread, and this class applies no observeOn, so the delivery thread is the caller's to
        // choose.
        return mServicesApi.getServiceById(lineId, serviceId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @NotNull
    @Override
    public Observable<State> deactivateService(@NotNull String lineId, @NotNull String serviceId) {
        Preconditions.nonBlank(lineId, "lineId");
        Preconditions.nonBlank(serviceId, "serviceId");
        return mServicesApi.deactivateService(lineId, serviceId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @NotNull
    @Override
    public Observable<State> getEffectiveServices(@NotNull String lineId) {
        Preconditions.nonBlank(lineId, "lineId");
        return mServicesApi.getEffectiveServices(lineId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }
}
