package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

/**
 * A row nested under a group, which reports which kind of row to draw.
 */
public interface ChildViewModel {

    AdapterViewTypes getChildType();
}
