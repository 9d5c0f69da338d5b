/*
 * Runs a password change and reports its progress as a stream of State values.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import rx.Observable;

public interface ChangePasswordService {
    Observable<State> changePassword(CharSequence currentPassword, CharSequence newPassword);
}
