package com.jaldatro.veon.sdk.widget;

import rx.Observable;

/**
 * Alert like view implementation that may be displayed in regulars {@link android.app.AlertDialog}.
 */
public interface Alert {

    /**
     * Each stream signals a button or dismiss action; the dialog generators close the dialog on
     * the first emission of any of them.
     */
    Observable<Void> getYes();

    Observable<Void> getNo();

    Observable<Void> getDismiss();
}
