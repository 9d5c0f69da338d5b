/*
 * Builds a TopOfferServiceImpl for dependency injection and asks each provider for its value on
 * every get call, so each call yields a separate instance with its own store and its own
 * subscription to the push stream.
 */
package com.solvarel.cms.topoffers;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.model.OfferNewsItem;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;
import rx.Scheduler;

public final class TopOfferServiceImpl_Factory implements Factory<TopOfferServiceImpl> {
  private final Provider<CmsService> cmsServiceProvider;
  private final Provider<Observable<OfferNewsItem>> topOffersFromPushProvider;
  private final Provider<Scheduler> ioSchedulerProvider;

  public TopOfferServiceImpl_Factory(Provider<CmsService> cmsServiceProvider, Provider<Observable<OfferNewsItem>> topOffersFromPushProvider, Provider<Scheduler> ioSchedulerProvider) {
    // Null providers are rejected here only when the JVM runs with assertions enabled; otherwise a
    // null surfaces later, in get.
    assert cmsServiceProvider != null;
    this.cmsServiceProvider = cmsServiceProvider;
    assert topOffersFromPushProvider != null;
    this.topOffersFromPushProvider = topOffersFromPushProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public TopOfferServiceImpl get() {    
    return new TopOfferServiceImpl(cmsServiceProvider.get(), topOffersFromPushProvider.get(), ioSchedulerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning the new factory typed as a
   * Factory.
   */
  public static Factory<TopOfferServiceImpl> create(Provider<CmsService> cmsServiceProvider, Provider<Observable<OfferNewsItem>> topOffersFromPushProvider, Provider<Scheduler> ioSchedulerProvider) {    
    return new TopOfferServiceImpl_Factory(cmsServiceProvider, topOffersFromPushProvider, ioSchedulerProvider);
  }
}
