/*
 * Sets the two repository fields of a LinesBottomSheet from dagger Providers. injectMembers sets
 * both at once, and the static helpers set one at a time. Each call asks the provider again, so
 * whether the sheet gets a shared instance or a fresh one depends on the provider.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinesBottomSheet_MembersInjector implements MembersInjector<LinesBottomSheet> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;
  private final Provider<LinesRepository> mLinesRepositoryProvider;

  public LinesBottomSheet_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<LinesRepository> mLinesRepositoryProvider) {
    // Checked only when Java assertions are enabled. Otherwise a null provider fails later, at
    // get().
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mLinesRepositoryProvider != null;
    this.mLinesRepositoryProvider = mLinesRepositoryProvider;
  }

  public static MembersInjector<LinesBottomSheet> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<LinesRepository> mLinesRepositoryProvider) {
    return new LinesBottomSheet_MembersInjector(
        mIdentityRepositoryProvider, mLinesRepositoryProvider);
  }

  @Override
  public void injectMembers(LinesBottomSheet instance) {
    // A null sheet fails at once with a message, instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }

  /**
   * Sets this one field without touching the other.
   */
  public static void injectMIdentityRepository(
      LinesBottomSheet instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMLinesRepository(
      LinesBottomSheet instance, Provider<LinesRepository> mLinesRepositoryProvider) {
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }
}
