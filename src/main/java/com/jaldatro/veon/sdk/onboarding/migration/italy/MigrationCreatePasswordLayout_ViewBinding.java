/*
 * ButterKnife Unbinder that assigns the create-password button from the source view to the
 * target's field and clears it again on unbind.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class MigrationCreatePasswordLayout_ViewBinding implements Unbinder {
  private MigrationCreatePasswordLayout target;

  @UiThread
  public MigrationCreatePasswordLayout_ViewBinding(MigrationCreatePasswordLayout target) {
    this(target, target);
  }

  @UiThread
  public MigrationCreatePasswordLayout_ViewBinding(MigrationCreatePasswordLayout target,
      View source) {
    this.target = target;

    // Throws if no view has this id or if it is not a Button; the quoted field name appears in
    // that error.
    target.mOnboardingMigrationCreatePassword = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_create_password, "field 'mOnboardingMigrationCreatePassword'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationCreatePasswordLayout target = this.target;
    // A second unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnboardingMigrationCreatePassword = null;
  }
}
