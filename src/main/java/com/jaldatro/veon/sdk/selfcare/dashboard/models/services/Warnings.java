package com.jaldatro.veon.sdk.selfcare.dashboard.models.services;

/**
 * Represents any warnings for a data service
 */
public enum Warnings {
    /**
     * Jackson matches these by exact name, so EXPIRESSOON has no underscore.
     */
    EXPIRESSOON,
    EXHAUSTED
}
