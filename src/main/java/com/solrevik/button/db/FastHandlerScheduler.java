/*
 * Adapts an Android Handler into an RxJava 1 Scheduler. Each Worker wraps its actions in
 * ScheduledAction objects tracked by a CompositeSubscription. Unsubscribing the worker therefore
 * cancels all of its pending actions, and unsubscribing one action removes its callback from the
 * handler. Actions with no delay are posted to the front of the handler's queue, ahead of any work
 * already waiting.
 */
package com.solrevik.button.db;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class FastHandlerScheduler extends Scheduler {

    /**
     * Create a {@link Scheduler} which uses {@code handler} to execute actions.
     */
    public static FastHandlerScheduler from(Handler handler) {
        if (handler == null) throw new NullPointerException("handler == null");
        return new FastHandlerScheduler(handler);
    }

    private final Handler handler;

    private FastHandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    private static class HandlerWorker extends Worker {

        private final CompositeSubscription compositeSubscription = new CompositeSubscription();
        private final Handler handler;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void unsubscribe() {
            compositeSubscription.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return compositeSubscription.isUnsubscribed();
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // A worker that is already unsubscribed accepts nothing and returns an
            // already-unsubscribed subscription.
            if (compositeSubscription.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            // The plugin hook may wrap or replace the action before it is posted.
            action = RxAndroidPlugins.getInstance().getSchedulersHook().onSchedule(action);

            final ScheduledAction scheduledAction = new ScheduledAction(action);
            scheduledAction.addParent(compositeSubscription);
            compositeSubscription.add(scheduledAction);

            // A zero or negative delay puts the action at the front of the queue. Positive delays
            // are converted with unit.toMillis, so 2 SECONDS posts after 2000 ms.
            if (delayTime <= 0) {
                handler.postAtFrontOfQueue(scheduledAction);
            } else {
                handler.postDelayed(scheduledAction, unit.toMillis(delayTime));
            }

            // Cancelling the action removes it from the handler so that it never runs. addParent
            // above also lets it drop itself from the composite.
            scheduledAction.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    handler.removeCallbacks(scheduledAction);
                }
            }));

            return scheduledAction;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }
    }
}
