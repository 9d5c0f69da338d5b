package com.jaldatro.veon.sdk.onboarding.token;

import java.util.Date;

/**
 * Store keys used by implementations. The token validity value is read back as epoch milliseconds.
 */
public interface TokenRepository {
    String KEY_TOKEN_VALIDITY = "KEY_TOKEN_VALIDITY";

    /**
     * The refresh token is kept under its own key, separate from the access token and its expiry.
     */
    String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";

    String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";

    /**
     * Returns the access token from store
     *
     * @return access token as char sequence
     */
    CharSequence getAccessToken();

    /**
     * Returns the refresh token from the store
     *
     * @return refresh token as char sequence
     */
    CharSequence getRefreshToken();

    /**
     * Returns the access token expiry date from the store
     *
     * @return access token expiry date
     */
    Date getAccessTokenExpiryDate();

    /**
     * Stores the access token and its expiry date in storage
     *
     * @param accessToken access token to be stored
     * @param expiryDate token expiry date
     */
    void storeAccessToken(CharSequence accessToken, long expiryDate);

    /**
     * Stores the refresh token in storage
     *
     * @param refreshToken refresh token to be stored
     */
    void storeRefreshToken(CharSequence refreshToken);

    /**
     * Clears/delete access token, refresh token and expiry date from datastore
     */
    void clearTokens();
}
