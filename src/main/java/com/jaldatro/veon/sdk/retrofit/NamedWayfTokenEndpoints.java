/*
 * Builds a Retrofit header line whose name is veon_dynamic_url and whose value is refreshToken,
 * for the token refresh call.
 */
package com.jaldatro.veon.sdk.retrofit;

final class NamedWayfTokenEndpoints {
    private static final String HEADER_DETECTOR = "veon_dynamic_url";
    private static final String COLLEN = ":";
    static final String REFRESH_TOKEN = HEADER_DETECTOR + COLLEN + "refreshToken";

    private NamedWayfTokenEndpoints() {
    }
}
