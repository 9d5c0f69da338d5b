/*
 * Immutable Jackson model of a token refresh response, built through the @JsonCreator constructor.
 * Unknown fields are skipped, so extra server fields do not break parsing.
 */
package com.jaldatro.veon.sdk.retrofit;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Body of a token refresh answer: the new access token and its lifetime in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenRefresh {

    /**
     * Shared by the field and constructor annotations, so each JSON name lives in one place.
     */
    private static final String JSON_ACCESS_TOKEN = "access_token";
    private static final String JSON_EXPIRES_IN = "expires_in";

    @JsonProperty(JSON_ACCESS_TOKEN)
    private final String mAccessToken;

    @JsonProperty(JSON_EXPIRES_IN)
    private final long mExpiresIn;

    @JsonCreator
    public TokenRefresh(@JsonProperty(JSON_ACCESS_TOKEN) @NotNull String accessToken,
                        @JsonProperty(JSON_EXPIRES_IN) long expiresIn) {
        mAccessToken = Preconditions.checkNotNull(accessToken, "accessToken");
        // Under Jackson's default settings a missing expires_in becomes 0; no range check is made.
        mExpiresIn = expiresIn;
    }

    @NotNull
    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }
}
