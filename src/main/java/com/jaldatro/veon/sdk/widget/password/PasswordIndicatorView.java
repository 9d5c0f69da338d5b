/*
 * Contract between the presenter and a password widget: a text stream in, and two functions that
 * subscribe the indicator and hint streams to the widget's UI.
 */
package com.jaldatro.veon.sdk.widget.password;

import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface PasswordIndicatorView {

    Observable<CharSequence> passwordChanged();

    Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged();

    Func1<Observable<PasswordIndicatorHint>, Subscription> onPasswordIndicatorHintChanged();
}
