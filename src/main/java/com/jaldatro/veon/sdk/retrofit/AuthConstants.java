/*
 * Header name, bearer formats and grant-type form values used to attach access tokens and request
 * a refresh.
 */
package com.jaldatro.veon.sdk.retrofit;

public final class AuthConstants {
    public static final String FIELD_GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    static final String HEADER_ACCESS_TOKEN = "Authorization";
    static final String HEADER_ACCESS_TOKEN_BEARER_TEMPLATE = "Bearer %s";
    /**
     * Must match the template's text before the token, because stripping it recovers the raw
     * token.
     */
    static final String HEADER_ACCESS_TOKEN_BEARER_PREFIX = "Bearer ";
    static final String FIELD_GRANT_TYPE = "grant_type";

    private AuthConstants() {
    }
}
