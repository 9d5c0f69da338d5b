package com.jaldatro.veon.sdk.onboarding.migration.italy.models;

/**
 * <p>
 * Detection result for Italian migration
 * </p>
 */
public enum DetectionResult {
    /**
     * Four detection outcomes. Unlike MigrationStage, no ordering methods are defined here.
     */
    DATA_CORRUPTED,
    MIGRATION_DETECTION_FAIL,
    MIGRATION_NEEDED,
    MIGRATION_DONE
}
