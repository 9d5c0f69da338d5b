package com.jaldatro.veon.sdk.selfcare.dashboard.models.services;

/**
 * Type of an Event
 */
public enum EventType {
    /**
     * Matched by name against the eventType JSON value of Event.
     */
    EXPIRATION,
    RENEWAL,
    ACTIVATION
}
