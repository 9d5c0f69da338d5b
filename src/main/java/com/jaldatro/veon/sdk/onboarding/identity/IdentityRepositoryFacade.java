/*
 * Wraps an IdentityRepository to offer an Rx callback that updates the stored keep-logged-in flag.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class IdentityRepositoryFacade
{
    private final IdentityRepository mIdentityRepository;

    public IdentityRepositoryFacade(@NotNull final IdentityRepository identityRepository)
    {
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
    }

    public Action1<Boolean> setIsKeepMeLoggedIn()
    {
        return new Action1<Boolean>()
        {
            @Override
            public void call(Boolean keepMeLoggedIn)
            {
                // Read-modify-write: copies the stored identity with only the flag changed and
                // writes it back. An Identity must already be stored before a value arrives.
                Identity identity = mIdentityRepository.getIdentity().newBuilder()
                        .withIsKeepLoggedIn(keepMeLoggedIn)
                        .build();

                mIdentityRepository.storeIdentity(identity);
            }
        };
    }
}
