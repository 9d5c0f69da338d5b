package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Declares what the presenter needs from the form view. There are input streams, sinks that take a
 * stream and return its Subscription, one direct Action1 for overall validity, and a flag for
 * whether the email counts.
 */
public interface CreateAccountView {

    Func1<Observable<Boolean>, Subscription> isUserEmailValid();

    Observable<CharSequence> userEmail();

    Observable<CharSequence> firstName();

    Observable<CharSequence> lastName();

    Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged();

    /**
     * Called twice during one bind, so each call should return a stream that can be subscribed
     * independently.
     */
    Observable<CharSequence> passwordChanged();

    Func1<Observable<CharSequence>, Subscription> setCurrentFirstName();

    Func1<Observable<CharSequence>, Subscription> setCurrentLastName();

    Func1<Observable<CharSequence>, Subscription> setCurrentEmail();

    Func1<Observable<Boolean>, Subscription> isAllDataValid();

    Func1<Observable<Void>, Subscription> discardPassword();

    Action1<Boolean> setValidity();

    Func1<Observable<Boolean>, Subscription> isFirstNameValid();

    Func1<Observable<Boolean>, Subscription> isLastNameValid();

    Func1<Observable<Boolean>, Subscription> isFirstNameCharsValid();

    Func1<Observable<Boolean>, Subscription> isLastNameCharsValid();

    Func1<Observable<Boolean>, Subscription> showToolTip();

    /**
     * Read once during bind and unboxed there, so it must not return null.
     */
    Boolean isEmailDependent();
}
