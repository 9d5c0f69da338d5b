/*
 * Binds the toolbar, the email TextView and the send button of MigrationSendTempCodeLayout to
 * their @BindView fields by id, and clears those fields on unbind. A lookup throws an exception
 * quoting the field when an id is missing or the view has another type.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public class MigrationSendTempCodeLayout_ViewBinding implements Unbinder {
  private MigrationSendTempCodeLayout target;

  @UiThread
  public MigrationSendTempCodeLayout_ViewBinding(MigrationSendTempCodeLayout target) {
    // Passing the target as the source searches the ids inside the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public MigrationSendTempCodeLayout_ViewBinding(MigrationSendTempCodeLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mOnboardingMigrationTempCodeEmail = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_email, "field 'mOnboardingMigrationTempCodeEmail'", TextView.class);
    target.mOnboardingMigrationSend = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_send, "field 'mOnboardingMigrationSend'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MigrationSendTempCodeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mOnboardingMigrationTempCodeEmail = null;
    target.mOnboardingMigrationSend = null;
  }
}
