/*
 * Screen side of the reset-password flow. It supplies source streams for password text and
 * continue clicks, plus binder functions that take a stream and return the Subscription the
 * presenter collects.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ResetSetPasswordView {
  Observable<CharSequence> passwordChanged();

  /**
   * Receives the validator results that are null, one per invalid change.
   */
  Func1<Observable<CharSequence>, Subscription> invalidPassword();

  Func1<Observable<CharSequence>, Subscription> validPassword();

  Observable<Void> passwordSet();

  Func1<Observable<FetchingStart>, Subscription> onSetPasswordStarted();

  Func1<Observable<FetchingError>, Subscription> onSetPasswordError();

  Func1<Observable<FetchingCompleted>, Subscription> onSetPasswordCompleted();
}
