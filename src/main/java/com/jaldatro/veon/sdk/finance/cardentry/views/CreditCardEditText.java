/*
 * Wraps an AppCompatEditText in two RxJava streams. One carries text changes and can skip a single
 * change made in code. The other signals when delete is pressed in an already empty field. The
 * text stream is built once at construction. The key listener is subscribed on attach and released
 * on detach, so the empty-delete signal fires only while the view is in a window. A boolean flag,
 * set by setTextSafely and cleared by the filter, is the state the two text paths share.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class CreditCardEditText extends AppCompatEditText {

	/**
	 * Passes each empty-field delete press to its current subscribers; a press made while nothing
	 * is subscribed is not replayed later.
	 */
	private final PublishSubject<Void> mEmptySubject = PublishSubject.create();
	/**
	 * Stays null in a layout editor preview, because buildLayout skips it there, so
	 * getTextChangeEvents then returns null.
	 */
	private Observable<TextViewTextChangeEvent> mTextChangeEventObservable;
	private Subscription mKeyListenerSubscription;
	private boolean mIgnoreNextEvent = false;

	public CreditCardEditText(@NonNull Context context) {
		super(context);
		buildLayout();
	}

	public CreditCardEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public CreditCardEditText(@NonNull Context context, @Nullable AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	public Observable<Void> getDeleteWhenEmpties() {
		return mEmptySubject.asObservable();
	}

	public Observable<TextViewTextChangeEvent> getTextChangeEvents() {
		return mTextChangeEventObservable;
	}

	/**
	 * The flag must be set before setText, because the change event fires during setText and the
	 * filter reads and clears the flag at that moment.
	 */
	public void setTextSafely(String text) {
		mIgnoreNextEvent = true;
		setText(text);
	}

	void setIgnoreNextEvent(boolean ignoreNextEvent) {
		mIgnoreNextEvent = ignoreNextEvent;
	}

	boolean ignoreNextEvent() {
		return mIgnoreNextEvent;
	}

	private void buildLayout() {
		if (!isInEditMode()) {
			// share comes after filter so the flag is tested and cleared once per change. With
			// share first, each subscriber would run its own filter, and only the first would see
			// the flag still set.
			mTextChangeEventObservable =
					RxTextView.textChangeEvents(this)
							.filter(new Func1<TextViewTextChangeEvent, Boolean>() {
								@Override
								public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
									boolean listen = !mIgnoreNextEvent;
									setIgnoreNextEvent(false);
									return listen;
								}
							})
							.share();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			// The predicate's return value decides whether the key is consumed; the subscribe call
			// only keeps the listener installed until the subscription is released.
			mKeyListenerSubscription = RxView.keys(this, new Func1<KeyEvent, Boolean>() {
				@Override
				public Boolean call(KeyEvent keyEvent) {
					boolean isDeletePress =
							keyEvent.getAction() == KeyEvent.ACTION_DOWN
									&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL;

					// Example: the field is empty, the cursor is at 0 and backspace goes down, so
					// the signal is sent and true consumes the key. With any text present, or on
					// key up, false leaves the key to the field.
					if (isDeletePress
							&& CreditCardEditText.this.getSelectionStart() == 0
							&& CreditCardEditText.this.length() == 0) {
						mEmptySubject.onNext(null);
						return true;
					}

					return false;
				}
			}).subscribe();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with onAttachedToWindow, which creates a new subscription on every attach.
		SubscriptionUtils.unsubscribe(mKeyListenerSubscription);
	}

}
