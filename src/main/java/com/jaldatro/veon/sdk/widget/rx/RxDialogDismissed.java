/*
 * Emits null each time the wrapped AlertDialog is dismissed, for as long as the subscription
 * lasts. Subscribing must happen on the main thread and installs the dismiss listener;
 * unsubscribing sets it back to null.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class RxDialogDismissed implements Observable.OnSubscribe<Void> {
    final AlertDialog mDialog;

    RxDialogDismissed(@NotNull AlertDialog dialog) {
        this.mDialog = Preconditions.checkNotNull(dialog, "dialog");
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        MainThreadSubscription.verifyMainThread();

        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                subscriber.onNext(null);
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mDialog.setOnDismissListener(null);
            }
        });

        // The dialog holds a single dismiss listener, so a new subscription replaces any listener
        // set before it.
        mDialog.setOnDismissListener(listener);
    }
}
