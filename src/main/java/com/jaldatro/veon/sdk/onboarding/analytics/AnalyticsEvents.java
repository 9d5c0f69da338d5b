/*
 * Holds the string constants for reporting user state to analytics. KEY names the property, and
 * the other constants are its possible values, from returning, unknown, logged-out and active
 * users to header-enrichment cases.
 */
package com.jaldatro.veon.sdk.onboarding.analytics;

public final class AnalyticsEvents {

    /**
     * Private, so this holder of constants cannot be instantiated.
     */
    private AnalyticsEvents() {
    }

    public static final String KEY = "USER_STATE";
    public static final String HEADER_RETURNING_USER = "header_returning_user";
    public static final String RETURNING_USER = "returning_user";
    public static final String UNKNOWN_USER = "unknown_user";
    public static final String LOGGED_OUT_USER = "logged_out_user";
    public static final String ACTIVE_USER = "active_user";
    public static final String HEADER_ENRICHMENT_NEW_OPCO_USER = "header_new_opco_user";
    public static final String HEADER_ENRICHMENT_UNKNOWN_USER = "header_unknown_user";
}
