/*
 * Drives an overlay loader from a stream of loading flags, where true marks the start of an
 * operation and false its end. A counter shared with the subscriber keeps the overlay shown while
 * any started operation has not ended, so overlapping operations don't hide it early. The
 * subscription is added to the caller's CompositeSubscription, which decides how long it lives.
 */
package com.jaldatro.veon.sdk.utils;

import android.view.View;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.common.timber.Timber;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class VeonLoadingUtils {

    private VeonLoadingUtils() {
        // no instance is required
    }

    public static void setUpLoadingIndicator(CompositeSubscription subscription, Observable<Boolean> isLoadingSubject,
                                             VeonOverlayLoader overlayLoader) {
        // The counter is local to this setup call, so each call tracks only its own stream.
        final AtomicInteger loadingEventsCount = new AtomicInteger();

        // add handler of loading indication
        subscription.add(
                isLoadingSubject.subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean loadingIndicator) {
                        // true increments the counter, while false decrements it only when it is
                        // above zero. This means unmatched false values cannot push the count
                        // below zero: true, false, false leaves 0, and true, true, false leaves 1,
                        // so the overlay stays shown.
                        if (loadingIndicator) {
                            // increment loading progress
                            loadingEventsCount.incrementAndGet();
                        } else {
                            // decrement loading progress
                            if (loadingEventsCount.get() > 0) {
                                loadingEventsCount.decrementAndGet();
                            }
                        }

                        // show or hide loading indicator layout
                        if (loadingEventsCount.get() > 0 && overlayLoader.getVisibility() != View.VISIBLE) {
                            // start and stop are called only when the count and the loader's
                            // current visibility disagree, so repeated true values do not restart
                            // a loader that is already visible.
                            Timber.v("Showing loading indicator layout");
                            overlayLoader.start();
                        } else if (loadingEventsCount.get() == 0 && overlayLoader.getVisibility() == View.VISIBLE) {
                            Timber.v("Hiding loading indicator layout");
                            overlayLoader.stop();
                        }

                        Timber.v("Counter: %d", loadingEventsCount.get());
                    }
                })
        );
    }
}
