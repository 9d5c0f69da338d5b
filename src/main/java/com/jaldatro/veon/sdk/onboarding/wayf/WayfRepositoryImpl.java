/*
 * Persists the endpoint map in a DataStore under one fixed key, and getEndpoints reads the store
 * on every call instead of returning the in-memory copy. A null map, whether passed to
 * saveEndpoints or missing from the store, becomes an empty map, so callers never get null back.
 */
package com.jaldatro.veon.sdk.onboarding.wayf;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.store.DataStore;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WayfRepositoryImpl implements WayfRepository {
    private static final String KEY_ENDPOINTS = "key.endpoints";
    private final DataStore mDataStore;
    private Map<String, String> mWayfEndpoints;

    public WayfRepositoryImpl(@NotNull final DataStore dataStore) {
        mDataStore = Preconditions.checkNotNull(dataStore, "dataStore");
    }

    @NotNull
    @Override
    public Map<String, String> getEndpoints() {
        // The store returns a raw Map, so the unchecked cast assumes the saved entries are
        // strings.
        mWayfEndpoints = Objects.uncheckedCast(mDataStore.retrieveObject(KEY_ENDPOINTS, Map.class));
        if (mWayfEndpoints == null) {
            mWayfEndpoints = Collections.emptyMap();
        }
        return mWayfEndpoints;
    }

    @Override
    public void saveEndpoints(@Nullable final Map<String, String> wayfEndpoints) {
        if (wayfEndpoints != null) {
            mWayfEndpoints = wayfEndpoints;
            mDataStore.storeObject(KEY_ENDPOINTS, wayfEndpoints);
        } else {
            // Saving null stores an empty map, so a later read finds an empty map rather than a
            // missing key.
            mWayfEndpoints = Collections.emptyMap();
            mDataStore.storeObject(KEY_ENDPOINTS, mWayfEndpoints);
        }
    }
}
