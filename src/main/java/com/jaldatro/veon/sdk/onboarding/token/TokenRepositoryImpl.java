/*
 * Persists the access token, the refresh token and the access-token expiry as strings in a
 * DataStore under the interface's keys. The expiry is kept as epoch milliseconds and parsed back
 * into a Date when read.
 */
package com.jaldatro.veon.sdk.onboarding.token;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.store.DataStore;

import java.util.Date;

public class TokenRepositoryImpl implements TokenRepository {

    private static final long ZERO_MILLIS = 0L;
    private final DataStore mStore;

    public TokenRepositoryImpl(DataStore dataStore) {
        mStore = Preconditions.checkNotNull(dataStore, "dataStore");
    }

    @Override
    public CharSequence getAccessToken() {
        return mStore.retrieveKey(KEY_ACCESS_TOKEN);
    }

    @Override
    public CharSequence getRefreshToken() {
        return mStore.retrieveKey(KEY_REFRESH_TOKEN);
    }

    @Override
    public Date getAccessTokenExpiryDate() {
        String expiryDateReadValue = mStore.retrieveKey(KEY_TOKEN_VALIDITY);
        // A missing expiry reads as 0, the epoch, so a never-stored token looks already expired to
        // any now-after check; a stored value that is not numeric makes Long.valueOf throw
        // NumberFormatException.
        Long expiryDate = expiryDateReadValue == null ? ZERO_MILLIS : Long.valueOf(expiryDateReadValue);
        return new Date(expiryDate);
    }

    @Override
    public void storeAccessToken(CharSequence accessToken, long expiryDate) {
        // Writes the token and then its expiry in milliseconds; toString needs a non-null token.
        mStore.storeKey(KEY_ACCESS_TOKEN, accessToken.toString());
        mStore.storeKey(KEY_TOKEN_VALIDITY, String.valueOf(expiryDate));
    }

    @Override
    public void storeRefreshToken(CharSequence refreshToken) {
        mStore.storeKey(KEY_REFRESH_TOKEN, refreshToken.toString());
    }

    @Override
    public void clearTokens() {
        // All three keys are cleared, so a later expiry read falls back to the epoch.
        mStore.clearKey(KEY_ACCESS_TOKEN);
        mStore.clearKey(KEY_REFRESH_TOKEN);
        mStore.clearKey(KEY_TOKEN_VALIDITY);
    }
}
