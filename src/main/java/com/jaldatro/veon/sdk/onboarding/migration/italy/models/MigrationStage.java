/*
 * Ordered stages of the migration, compared by declaration position, so the constants must stay in
 * the order the flow takes.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.models;

import org.jetbrains.annotations.NotNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * <p>
 * Migration stage
 * </p>
 */
public enum MigrationStage {

    NOT_STARTED,

    STARTED,

    CREATE_ACCOUNT_DONE,

    MIGRATION_DONE;

    /**
     * True only for a strictly earlier stage: STARTED.stageBefore(MIGRATION_DONE) compares 1 < 3
     * and returns true.
     */
    public boolean stageBefore(@NotNull MigrationStage stage) {
        checkNotNull(stage, "stage");
        return ordinal() < stage.ordinal();
    }

    /**
     * The complement of stageBefore: MIGRATION_DONE against itself compares 3 >= 3 and returns
     * true.
     */
    public boolean stageSameOrAfter(@NotNull MigrationStage stage) {
        checkNotNull(stage, "stage");
        return ordinal() >= stage.ordinal();
    }
}
