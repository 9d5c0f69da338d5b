/*
 * Implements MigrationDataProvider with no data and fixed answers. getMigrationData completes at
 * once with no items, and the three event methods ignore calls. The queries report no migration in
 * progress, and both create-account and migration as complete.
 */
package com.jaldatro.veon.sdk.onboarding.migration;

import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class NoOpMigrationDataProvider implements MigrationDataProvider {

    @Override
    @NotNull
    public Observable<ItalyMigrationData> getMigrationData() {
        return Observable.empty();
    }

    @Override
    public void migrationStarted() {
    }

    @Override
    public void createAccountComplete() {
    }

    @Override
    public void migrationComplete() {
    }

    @Override
    public boolean isMigrationInProgress() {
        return false;
    }

    /**
     * Because this returns true, MigrationCreateAccountPresenter reports completion at once
     * without running the migration use case.
     */
    @Override
    public boolean isCreateAccountComplete() {
        return true;
    }

    @Override
    public boolean isMigrationComplete() {
        return true;
    }
}
