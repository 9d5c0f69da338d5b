package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Contract between the authentication screen and its presenter. Observable methods are inputs from
 * the view. Each Func1 subscribes the stream it is given and returns the Subscription that the
 * caller must release.
 */
public interface AuthenticationView {

    /**
     * @return Emits the password text on each change
     */
    Observable<CharSequence> onPasswordChanged();

    /**
     * Emits click event on Continue Button
     */
    Observable<Void> onContinue();

    /**
     * @return Mobile number of user
     */
    Func1<Observable<String>, Subscription> onMsisdnChanged();

    /**
     * @return Keep me logged in value
     */
    Observable<Boolean> keepMeLoggedInChanges();

    /**
     * Fires when user press Continue and authentication process started.
     * Here you can start your Loading animation and disable Continue button
     */
    Func1<Observable<FetchingStart>, Subscription> authenticationStarted();


    /**
     * Fires when authentication is completed successfully
     */
    Func1<Observable<FetchingCompleted>, Subscription> authenticationSucceed();

    /**
     * Fires when authentication is failed due any problems
     */
    Func1<Observable<FetchingError>, Subscription> authenticationFailed();

    /**
     * Receives the password each time it is valid
     */
    Func1<Observable<CharSequence>, Subscription> validPassword();

    /**
     * Receives the password each time it is invalid
     */
    Func1<Observable<CharSequence>, Subscription> invalidPassword();
}
