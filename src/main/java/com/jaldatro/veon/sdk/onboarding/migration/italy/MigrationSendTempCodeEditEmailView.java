/*
 * Contract between the edit-email presenter and its view. Observables carry user input to the
 * presenter. Each Func1 takes a presenter stream and returns the Subscription the view made, which
 * the presenter then collects.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface MigrationSendTempCodeEditEmailView {

    Observable<CharSequence> onEmailEdit();

    Func1<Observable<Boolean>, Subscription> emailValidity();

    /**
     * Emits the email string that the presenter writes into the updated identity.
     */
    Observable<String> onEmailVerify();

    Func1<Observable<FetchingStart>, Subscription> userEmailUpdateStarted();

    Func1<Observable<FetchingError>, Subscription> userEmailUpdateFailed();

    Func1<Observable<FetchingCompleted>, Subscription> userEmailUpdateCompleted();
}
