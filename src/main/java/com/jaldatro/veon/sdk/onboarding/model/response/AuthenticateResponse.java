/*
 * Holds the token set returned by an authentication call: an optional status string, the access
 * and refresh tokens, and their lifetime from expires_in. Jackson fills it through the constructor
 * using the snake_case keys. Only the two tokens pass through Preconditions.checkNotNull; the
 * status and the lifetime are stored as received.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuthenticateResponse {

    private static final String JSON_STATUS = "status";
    private static final String JSON_ACCESS_TOKEN = "access_token";
    private static final String JSON_REFRESH_TOKEN = "refresh_token";
    /**
     * The expires_in number is kept exactly as sent, with no unit conversion and no absolute
     * expiry time worked out here.
     */
    private static final String JSON_EXPIRES_IN = "expires_in";

    @JsonProperty(JSON_STATUS)
    private final String mStatus;

    @JsonProperty(JSON_ACCESS_TOKEN)
    private final String mAccessToken;

    @JsonProperty(JSON_REFRESH_TOKEN)
    private final String mRefreshToken;

    /**
     * A primitive long, so if expires_in is missing, Jackson's default behaviour passes 0 instead
     * of failing.
     */
    @JsonProperty(JSON_EXPIRES_IN)
    private final long mExpiresIn;

    @JsonCreator
    public AuthenticateResponse(@JsonProperty(JSON_STATUS) String status,
                                @JsonProperty(JSON_ACCESS_TOKEN) @NotNull String accessToken,
                                @JsonProperty(JSON_REFRESH_TOKEN) @NotNull String refreshToken,
                                @JsonProperty(JSON_EXPIRES_IN) long expiresIn){

        // Status is optional and may be null, which is why getStatus is marked @Nullable.
        mStatus = status;

        mAccessToken = Preconditions.checkNotNull(accessToken, "accessToken");

        mRefreshToken = Preconditions.checkNotNull(refreshToken, "refreshToken");

        mExpiresIn = expiresIn;
    }

    @Nullable
    public String getStatus() {
        return mStatus;
    }

    @NotNull
    public String getAccessToken() {
        return mAccessToken;
    }

    @NotNull
    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }
}
