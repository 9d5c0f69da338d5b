/*
 * Contract for sending a new password and reporting its progress as a stream of State values, such
 * as start, error and completion.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface ResetSetPasswordService {

  Observable<State> setPassword(@NotNull CharSequence password);

}
