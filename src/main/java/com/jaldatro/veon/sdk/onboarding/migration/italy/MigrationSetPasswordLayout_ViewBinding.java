/*
 * Binds the password entry, overlay loader and Continue button of MigrationSetPasswordLayout into
 * its @BindView fields, then nulls them on unbind. A binding instance unbinds only once.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;

public final class MigrationSetPasswordLayout_ViewBinding implements Unbinder {
  private MigrationSetPasswordLayout target;

  @UiThread
  public MigrationSetPasswordLayout_ViewBinding(MigrationSetPasswordLayout target) {
    // The layout itself serves as the root searched for all three views.
    this(target, target);
  }

  @UiThread
  public MigrationSetPasswordLayout_ViewBinding(MigrationSetPasswordLayout target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the source tree or the found view has a different
    // type. The quoted field name identifies the field in that failure.
    target.mPasswordEntryLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_password_entry, "field 'mPasswordEntryLayout'", PasswordEntryLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_password_loading_indicator, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mContinue = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_password_set, "field 'mContinue'", Button.class);
  }

  @Override
  public void unbind() {
    MigrationSetPasswordLayout target = this.target;
    // Unbinding twice throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordEntryLayout = null;
    target.mLoadingLayout = null;
    target.mContinue = null;
  }
}
