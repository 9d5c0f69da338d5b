/*
 * Emits null whenever the wrapped TextView reports the chosen IME action, such as a keyboard Done
 * key. Subscribing, which must happen on the main thread, installs the editor action listener, and
 * unsubscribing removes it.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class RxKeyboardImeOptionOnSubscribe implements Observable.OnSubscribe<Void> {
    final TextView mTextView;
    final int mImeOption;

    RxKeyboardImeOptionOnSubscribe(@NotNull TextView view, int imeOption) {
        this.mTextView = Preconditions.checkNotNull(view, "view");
        this.mImeOption = imeOption;
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        MainThreadSubscription.verifyMainThread();

        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Example: with mImeOption set to EditorInfo.IME_ACTION_DONE, a Done press emits
                // and returns true to consume the action. Any other action, or a press after
                // unsubscribing, returns false so the TextView handles it in its default way.
                if (actionId == mImeOption && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                    return true;
                }
                return false;
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mTextView.setOnEditorActionListener(null);
            }
        });

        mTextView.setOnEditorActionListener(listener);
    }
}
