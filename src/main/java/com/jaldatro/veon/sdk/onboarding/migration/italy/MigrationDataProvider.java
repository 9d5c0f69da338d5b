/*
 * Contract for the migration data source: an observable of migration data, plus three marker
 * methods paired with queries for migration started or in progress, migration complete and account
 * creation complete.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface MigrationDataProvider {

    @NotNull
    Observable<ItalyMigrationData> getMigrationData();

    boolean isMigrationComplete();

    void migrationComplete();

    void migrationStarted();

    boolean isMigrationInProgress();

    void createAccountComplete();

    boolean isCreateAccountComplete();
}
