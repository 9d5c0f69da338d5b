package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

/**
 * List of possible offer bundle item types.
 * Note that {@code ordinal} result of enum was used as view type identifier.
 */
public enum OfferBundleItemType {
    /**
     * Reordering these constants changes the ordinals the adapter uses as view type keys.
     */
    HEADER,
    STANDARD
}
