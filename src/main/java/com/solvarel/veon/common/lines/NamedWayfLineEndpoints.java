/*
 * Header values for the lines requests, matching the text written in LineApi's @Headers
 * annotations.
 */
package com.solvarel.veon.common.lines;

public final class NamedWayfLineEndpoints {

    private static final char SEPARATOR = ':';

    /**
     * Wayf lines paths
     */
    public static final String SUBSCRIPTION_INFO = "subscriptionInfo";

    public static final String HEADER_DETECTOR = "veon_dynamic_url";
    /**
     * A String plus a char appends the character, not its numeric code, giving
     * "veon_dynamic_url:availableLines".
     */
    public static final String AVAILABLE_LINES = HEADER_DETECTOR + SEPARATOR + "availableLines";
    public static final String LINE_INFO = HEADER_DETECTOR + SEPARATOR + SUBSCRIPTION_INFO;

    private NamedWayfLineEndpoints() {
    }
}
