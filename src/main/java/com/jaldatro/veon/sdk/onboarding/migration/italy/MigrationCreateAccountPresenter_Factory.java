/*
 * Creates a MigrationCreateAccountPresenter on each get call from three providers, one per
 * constructor argument; create is a static shortcut for the constructor.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.RefreshStateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationCreateAccountPresenter_Factory implements Factory<MigrationCreateAccountPresenter> {
  private final Provider<MigrateAccountUseCase> migrateAccountUseCaseProvider;

  private final Provider<MigrationDataProvider> migrationDataProviderProvider;

  private final Provider<RefreshStateUseCase> refreshStateUseCaseProvider;

  /**
   * The asserts reject null providers only when Java assertions are enabled; the presenter
   * constructor separately rejects null values through Preconditions.
   */
  public MigrationCreateAccountPresenter_Factory(Provider<MigrateAccountUseCase> migrateAccountUseCaseProvider, Provider<MigrationDataProvider> migrationDataProviderProvider, Provider<RefreshStateUseCase> refreshStateUseCaseProvider) {  
    assert migrateAccountUseCaseProvider != null;
    this.migrateAccountUseCaseProvider = migrateAccountUseCaseProvider;
    assert migrationDataProviderProvider != null;
    this.migrationDataProviderProvider = migrationDataProviderProvider;
    assert refreshStateUseCaseProvider != null;
    this.refreshStateUseCaseProvider = refreshStateUseCaseProvider;
  }

  /**
   * Each call builds a new presenter and asks every provider again, so whether the use cases and
   * MigrationDataProvider are shared depends on those providers.
   */
  @Override
  public MigrationCreateAccountPresenter get() {  
    return new MigrationCreateAccountPresenter(migrateAccountUseCaseProvider.get(), migrationDataProviderProvider.get(), refreshStateUseCaseProvider.get());
  }

  /**
   * Same as the constructor, but returns the factory typed as Factory.
   */
  public static Factory<MigrationCreateAccountPresenter> create(Provider<MigrateAccountUseCase> migrateAccountUseCaseProvider, Provider<MigrationDataProvider> migrationDataProviderProvider, Provider<RefreshStateUseCase> refreshStateUseCaseProvider) {  
    return new MigrationCreateAccountPresenter_Factory(migrateAccountUseCaseProvider, migrationDataProviderProvider, refreshStateUseCaseProvider);
  }
}
