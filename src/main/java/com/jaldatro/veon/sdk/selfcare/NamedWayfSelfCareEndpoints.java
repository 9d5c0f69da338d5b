/*
 * Holds the endpoint key strings used by self-care. All but two of them are the same value,
 * "veon_dynamic_url" and "subscriptionInfo" joined by SEPARATOR. HEADER_DETECTOR is the first part
 * alone, and SUBSCRIPTION_INFO is the second part alone.
 */
package com.jaldatro.veon.sdk.selfcare;

public final class NamedWayfSelfCareEndpoints {
    private static final char SEPARATOR = ':';

    public static final String DASHBOARD_INFO = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String HEADER_DETECTOR = "veon_dynamic_url";
    public static final String USAGE_HISTORY = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String OFFERS_INFO = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String OFFERS_CATEGORIES = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String SERVICES_INFO = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String ORDERS_INIT = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String ORDERS_CONFIRM = "veon_dynamic_url" + SEPARATOR
        + "subscriptionInfo";
    public static final String SUBSCRIPTION_INFO = "subscriptionInfo";
    public static final String VEON_OUT = "veon_dynamic_url" + SEPARATOR + "subscriptionInfo";

    /**
     * The private constructor blocks instantiation, so the class is used only through its
     * constants.
     */
    private NamedWayfSelfCareEndpoints() {
    }
}
