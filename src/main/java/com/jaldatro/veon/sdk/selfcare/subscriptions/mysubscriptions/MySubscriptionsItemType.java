/*
 * Ordinals serve as the adapter's view-type keys for its delegates.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

public enum MySubscriptionsItemType
{
    SERVICE,
    DELIMITER,
    RECOMMENDED
}
