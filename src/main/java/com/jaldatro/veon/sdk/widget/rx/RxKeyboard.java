package com.jaldatro.veon.sdk.widget.rx;

import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class RxKeyboard {

    private RxKeyboard() {
    }

    /**
     * Create an observable which emits on {@code view} ime option. Subscriptions will unregister listeners on
     * the view.
     */
    @NotNull
    public static Observable<Void> imeOption(TextView view, int imeOption) {
        // Only the given action id emits, for example EditorInfo.IME_ACTION_DONE.
        return Observable.create(new RxKeyboardImeOptionOnSubscribe(view, imeOption));
    }

}
