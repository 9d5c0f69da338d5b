/*
 * ButterKnife Unbinder for MigrationInProgressLayout: the constructor looks up the start Button
 * and the overlay loader in the source view and assigns them to the target, and unbind nulls both
 * fields and drops the target.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.R;

public class MigrationInProgressLayout_ViewBinding implements Unbinder {
  private MigrationInProgressLayout target;

  @UiThread
  public MigrationInProgressLayout_ViewBinding(MigrationInProgressLayout target) {
    this(target, target);
  }

  @UiThread
  public MigrationInProgressLayout_ViewBinding(MigrationInProgressLayout target, View source) {
    this.target = target;

    target.mOnboardingMigrationStart = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_start, "field 'mOnboardingMigrationStart'", Button.class);
    // Requires a VeonOverlayLoader with the reset-password verification loading id; a missing view
    // or a wrong type throws during binding.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationInProgressLayout target = this.target;
    // unbind may succeed only once; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnboardingMigrationStart = null;
    target.mLoadingLayout = null;
  }
}
