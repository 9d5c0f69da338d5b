/*
 * The kinds of row that the group and child view models report, so the list can pick a layout for
 * each row.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

public enum AdapterViewTypes {
    LIST_TITLE,
    GROUP_HEADER,
    GROUP_OFFER_HEADER,
    GROUP_OFFER,
    OFFER_HEADER,
    OFFER
}
