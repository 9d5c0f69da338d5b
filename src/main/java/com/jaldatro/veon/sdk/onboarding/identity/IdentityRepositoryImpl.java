/*
 * Keeps one Identity in a DataStore under a fixed key.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

public final class IdentityRepositoryImpl implements IdentityRepository
{
    /**
     * This is a single slot: storeIdentity overwrites whatever was there, and deleteIdentity
     * clears it.
     */
    private static final String KEY_IDENTITY = "KEY_IDENTITY";

    private final DataStore mStore;

    public IdentityRepositoryImpl(final DataStore dataStore)
    {
        mStore = Preconditions.checkNotNull(dataStore, "dataStore");
    }

    @Override
    public void storeIdentity(final Identity identity)
    {
        mStore.storeObject(KEY_IDENTITY, identity);
    }

    @Override
    public Identity getIdentity()
    {
        // Returns whatever the DataStore holds under the key, read as an Identity.
        return mStore.retrieveObject(KEY_IDENTITY, Identity.class);
    }

    @Override
    public void deleteIdentity()
    {
        mStore.clearKey(KEY_IDENTITY);
    }
}
