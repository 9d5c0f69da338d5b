/*
 * Ten subscription states ending in UNKNOWN; ordinals follow declaration order, so inserting a
 * constant shifts those after it.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models;

/**
 * The current subscription state
 */
public enum SubscriptionState {
    SUSPENDED,
    TEMP_SUSPENDED,
    BLOCKED,
    HOME_ZONE_ROAMING_EXPIRED,
    HOME_ZONE_ROAMING,
    FIRST_TOPUP_PENDING,
    TOPUP_PENDING,
    MIGRATION,
    ACTIVE,
    UNKNOWN
}
