/*
 * Dependency-injection factory that builds a new WindCmsService on each get call, taking the
 * scheduler and API client from its two providers at that moment. The static create method wraps
 * the providers. The asserts run only when Java assertions are enabled, so otherwise a null
 * provider surfaces only when get is called.
 */
package com.solvarel.cms.wind;

import com.solvarel.cms.wind.network.WindCmsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class WindCmsService_Factory implements Factory<WindCmsService> {
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<WindCmsApi> windCmsApiProvider;

    public WindCmsService_Factory(Provider<Scheduler> ioSchedulerProvider, Provider<WindCmsApi> windCmsApiProvider) {
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert windCmsApiProvider != null;
        this.windCmsApiProvider = windCmsApiProvider;
    }

    @Override
    public WindCmsService get() {
        return
        new WindCmsService(ioSchedulerProvider.get(), windCmsApiProvider.get());
    }

    public static Factory<WindCmsService> create(Provider<Scheduler> ioSchedulerProvider, Provider<WindCmsApi> windCmsApiProvider) {
        return
        new WindCmsService_Factory(ioSchedulerProvider, windCmsApiProvider);
    }
}
