package com.jaldatro.veon.sdk.selfcare.dashboard.models;

/**
 * The subscription type
 */
public enum SubscriptionType {
    /**
     * Matched by name when Header reads its subscriptionType field.
     */
    POSTPAID,
    PREPAID
}
