/*
 * Static helper that ends an RxJava subscription only when it is still live, so callers may pass
 * null or an already ended subscription.
 */
package com.jaldatro.common.rx.subscriptions;

import org.jetbrains.annotations.Nullable;

import rx.Subscription;

public final class SubscriptionUtils {

    private SubscriptionUtils() {
        throw new AssertionError("Instantiating utility class.");
    }

    /**
     * Unsubscribes unless the subscription is null or already unsubscribed.
     */
    public static void unsubscribe(@Nullable Subscription subscription) {
        // Skipping ended subscriptions makes a repeated call do nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
