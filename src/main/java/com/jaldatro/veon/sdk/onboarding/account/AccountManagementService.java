package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Main service responsible for VEON account management.
 *
 */
public interface AccountManagementService {

    /**
     * Attempts to create new VEON identity.
     *
     * @param state a state sent to the profile creation endpoint.
     * @return loader state for VEON identifier.
     */
    Observable<State> createAccount(@NotNull String state);

    /**
     * Deletes the account, the stored identity and corresponding tokens.
     */
    Observable<State> delete();

    /**
     * Attempts to update identity with missing information.
     *
     * @param identity a identity that should be updated
     */
    Observable<State> updateIdentity(@NotNull Identity identity);

    /**
     * Fetches user info through the get method of AccountApi and merges it into the local identity.
     */
    Observable<State> getIdentity();
}
