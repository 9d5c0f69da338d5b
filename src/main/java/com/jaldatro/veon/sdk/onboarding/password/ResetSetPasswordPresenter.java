/*
 * Connects a reset-password screen to validation and to the set-password service through Rx
 * streams, all held by the CompositeSubscription that bind returns. Each text change passes
 * through the length validator. A null result counts as invalid and a non-null one as valid, and
 * each goes to its own view handler. Once a valid password exists, each continue click calls the
 * service with it. The loading states that come back are routed by type to the start, error and
 * completion handlers. Unsubscribing the returned Subscription tears down every binding at once.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class ResetSetPasswordPresenter {

  @NotNull
  private final PasswordLengthValidator mPasswordLengthValidator;
  @NotNull
  private final ResetSetPasswordService mResetSetPasswordService;

  @Inject
  public ResetSetPasswordPresenter(@NotNull final PasswordLengthValidator passwordValidator, @NotNull final ResetSetPasswordService resetSetPasswordService) {
    mPasswordLengthValidator = Preconditions.checkNotNull(passwordValidator, "passwordValidator");
    mResetSetPasswordService = Preconditions.checkNotNull(resetSetPasswordService, "resetSetPasswordService");
  }

  public Subscription bind(@NotNull final ResetSetPasswordView view) {
    Preconditions.checkNotNull(view, " SetPasswordView");

    final CompositeSubscription subscription = new CompositeSubscription();

    // share() lets the valid and invalid filters below use one upstream subscription to text
    // changes, so each change is validated once rather than twice.
    final Observable<CharSequence> passwordValidation = view
        .passwordChanged()
        .map(mPasswordLengthValidator.getPasswordValidated())
        .share();

    final Observable<CharSequence> validPassword = passwordValidation.filter(new FilterNotNull<CharSequence>());

    final Observable<CharSequence> inValidPassword = passwordValidation.filter(new FilterNull<CharSequence>());

    subscription.add(RxUi.bind(inValidPassword, view.invalidPassword()));

    subscription.add(RxUi.bind(validPassword, view.validPassword()));

    final Observable<Void> continueButton = view.passwordSet();

    // The outer switchMap replaces the click subscription each time a new valid password arrives,
    // so a click sends the newest valid password. The inner switchMap drops a pending request if
    // the button is clicked again.
    final Observable<State> setState = validPassword.switchMap(new Func1<CharSequence, Observable<State>>() {
      @Override
      public Observable<State> call(final CharSequence password) {
        return continueButton.switchMap(new Func1<Void, Observable<State>>() {
          @Override
          public Observable<State> call(final Void aVoid) {
            return mResetSetPasswordService.setPassword(password);
          }
        });
      }
    })
        .share();
    // setState is shared so the three ofType bindings watch one service call per click instead of
    // starting three separate calls.
    subscription.add(RxUi.bind(setState.ofType(FetchingStart.class), view.onSetPasswordStarted()));
    subscription.add(RxUi.bind(setState.ofType(FetchingError.class), view.onSetPasswordError()));
    subscription.add(RxUi.bind(setState.ofType(FetchingCompleted.class), view.onSetPasswordCompleted()));
    return subscription;
  }

}
