/*
 * Interactor that emits no items and completes after passing one AnalyticsEvent to the tracker it
 * was built with. The event arrives through Params, which must be set on the use case before the
 * observable is subscribed, because buildObservable reads getParams() only at subscription time.
 */
package ru.brivarix.feed_sdk.domain.analytics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractor;

public class TrackEventUseCase extends AbstractInteractor<Void, TrackEventUseCase.Params> {

    private AnalyticsTracker analyticsTracker;

    public TrackEventUseCase(AnalyticsTracker analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Static factory, equivalent to calling the Params constructor.
     */
    public static Params params(AnalyticsEvent event) {
        return new Params(event);
    }

    @Override
    public Observable<Void> buildObservable() {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Void> e) throws Exception {
                // Read inside subscribe, so each subscription tracks whatever params are current
                // at that moment.
                final AnalyticsEvent event = getParams().getAnalyticsEvent();
                event.trackEvent(analyticsTracker);
                // Completes without any onNext; an exception thrown by the tracker above reaches
                // the observer as onError through Observable.create.
                e.onComplete();
            }
        });
    }

    public static class Params {

        private AnalyticsEvent analyticsEvent;

        public Params(AnalyticsEvent analyticsEvent) {
            this.analyticsEvent = analyticsEvent;
        }

        AnalyticsEvent getAnalyticsEvent() {
            return analyticsEvent;
        }
    }
}
