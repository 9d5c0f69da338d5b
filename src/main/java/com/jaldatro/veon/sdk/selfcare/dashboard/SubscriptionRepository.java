/*
 * Keeps the current subscription type in a BehaviorSubject seeded with PREPAID, so each subscriber
 * gets PREPAID until a value is set, and later the latest value.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard;

import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class SubscriptionRepository {

    private final BehaviorSubject<SubscriptionType> mPublisher = BehaviorSubject.create(SubscriptionType.PREPAID);

    public Observable<SubscriptionType> getSubscription() {
        return mPublisher.asObservable();
    }

    public void setSubscription(SubscriptionType subscription) {
        mPublisher.onNext(subscription);
    }

}
