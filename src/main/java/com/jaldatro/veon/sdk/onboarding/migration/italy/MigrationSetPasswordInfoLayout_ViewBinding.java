/*
 * Binds MigrationSetPasswordInfoLayout's next button into its mCreatePasswordView field and clears
 * that field again on unbind. The target is held only between construction and unbind.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class MigrationSetPasswordInfoLayout_ViewBinding implements Unbinder {
  private MigrationSetPasswordInfoLayout target;

  @UiThread
  public MigrationSetPasswordInfoLayout_ViewBinding(MigrationSetPasswordInfoLayout target) {
    // With no separate source view, the layout itself is the root searched for the button.
    this(target, target);
  }

  @UiThread
  public MigrationSetPasswordInfoLayout_ViewBinding(MigrationSetPasswordInfoLayout target,
      View source) {
    this.target = target;

    // The lookup fails if the source tree has no view with this id or if that view is not a
    // Button.
    target.mCreatePasswordView = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_set_password_info_next, "field 'mCreatePasswordView'", Button.class);
  }

  @Override
  public void unbind() {
    MigrationSetPasswordInfoLayout target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreatePasswordView = null;
  }
}
