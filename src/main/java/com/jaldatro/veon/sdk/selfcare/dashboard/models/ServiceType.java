package com.jaldatro.veon.sdk.selfcare.dashboard.models;

/**
 * The service type of an object
 */
public enum ServiceType {
    /**
     * Jackson matches these by name against the serviceType JSON values of Bucket and Remaining.
     */
    DATA,
    SMS,
    AIRTIME
}
