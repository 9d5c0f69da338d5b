/*
 * Storage contract for the single locally held Identity: save it, read it back, or remove it.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

public interface IdentityRepository
{
    void storeIdentity(Identity identity);

    Identity getIdentity();

    void deleteIdentity();
}
