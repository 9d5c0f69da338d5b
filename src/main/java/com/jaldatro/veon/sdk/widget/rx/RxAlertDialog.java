/*
 * Entry point that turns an AlertDialog's dismissals into an Observable, creating a new
 * RxDialogDismissed on each call; each subscription sets its own dismiss listener.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.support.v7.app.AlertDialog;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class RxAlertDialog {

    private RxAlertDialog() {
    }

    @NotNull
    public static Observable<Void> dismissed(AlertDialog dialog) {
        return Observable.create(new RxDialogDismissed(dialog));
    }

}
