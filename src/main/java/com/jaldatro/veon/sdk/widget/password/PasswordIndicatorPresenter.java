/*
 * Turns the view's text changes into two UI streams, a label indicator and a hint. Length validity
 * is computed once and shared. When the length is out of range, it replaces the strength with
 * LENGTH_INVALID and any hint with NO_HINT. bind subscribes both streams to the view's callbacks
 * and returns one CompositeSubscription, which the caller must unsubscribe to stop them.
 */
package com.jaldatro.veon.sdk.widget.password;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.onboarding.password.PasswordStrengthCalculator;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

class PasswordIndicatorPresenter {

    private final PasswordLengthValidator mPasswordLengthValidator;

    @Inject
    PasswordIndicatorPresenter(@NonNull PasswordLengthValidator passwordLengthValidator) {
        mPasswordLengthValidator = passwordLengthValidator;
    }

    Subscription bind(PasswordIndicatorView view) {

        // A null view fails here, before any stream is built or subscribed.
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops the pending result for older text once newer text arrives; share lets
        // both combineLatest calls below reuse one subscription to the text and the validator.
        final Observable
                <Boolean> passwordValidityObservable = view.passwordChanged()
                .switchMap(new Func1<CharSequence, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CharSequence password) {
                        return mPasswordLengthValidator.getPasswordValidity(password);
                    }
                })
                .share();

        final Observable
                <PasswordIndicator> passwordStrengthIndicatorObservable = view.passwordChanged()
                .switchMap(new Func1<CharSequence, Observable<PasswordIndicator>>() {
                    @Override
                    public Observable<PasswordIndicator> call(CharSequence password) {
                        return PasswordStrengthCalculator.getStrengthIndicator(password);
                    }
                });

        // combineLatest emits only after both sides have a value, then again on each new value
        // from either; for example, 5 characters give LENGTH_INVALID whatever the strength, while
        // 10 characters pass the calculator's indicator through.
        final Observable
                <PasswordIndicator> passwordIndicatorObservable = Observable.combineLatest(passwordValidityObservable, passwordStrengthIndicatorObservable, new Func2<Boolean, PasswordIndicator, PasswordIndicator>() {
            @Override
            public PasswordIndicator call(Boolean passwordValid, PasswordIndicator passwordStrengthIndicator) {
                return !passwordValid ? PasswordIndicator.LENGTH_INVALID : passwordStrengthIndicator;
            }
        });

        subscription.add(RxUi.bind(passwordIndicatorObservable, view.onPasswordIndicatorChanged()));

        final Observable
                <PasswordIndicatorHint> passwordIndicatorHintObservable = view.passwordChanged()
                .switchMap(new Func1<CharSequence, Observable<PasswordIndicatorHint>>() {
                    @Override
                    public Observable<PasswordIndicatorHint> call(CharSequence password) {
                        return PasswordIndicatorHintGenerator.getHintIndicator(password);
                    }
                });

        // The hint is suppressed while the length is invalid, so the view hides the hint line and
        // shows only the length label.
        final Observable
                <PasswordIndicatorHint> passwordHintObservable = Observable.combineLatest(passwordValidityObservable, passwordIndicatorHintObservable, new Func2<Boolean, PasswordIndicatorHint, PasswordIndicatorHint>() {
                    @Override
                    public PasswordIndicatorHint call(Boolean passwordValid, PasswordIndicatorHint passwordIndicatorHint) {
                        return !passwordValid ? PasswordIndicatorHint.NO_HINT : passwordIndicatorHint;
                    }
                });

        subscription.add(RxUi.bind(passwordHintObservable, view.onPasswordIndicatorHintChanged()));

        return subscription;
    }
}
