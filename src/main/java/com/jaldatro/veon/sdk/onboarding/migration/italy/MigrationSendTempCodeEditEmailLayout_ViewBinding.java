/*
 * Connects the edit-email screen's views to fields of MigrationSendTempCodeEditEmailLayout through
 * ButterKnife's Unbinder contract. The constructor looks up five views by id under a source view
 * and casts each one to its field's type. unbind clears the same five fields and can succeed only
 * once.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class MigrationSendTempCodeEditEmailLayout_ViewBinding implements Unbinder {
  private MigrationSendTempCodeEditEmailLayout target;

  @UiThread
  public MigrationSendTempCodeEditEmailLayout_ViewBinding(MigrationSendTempCodeEditEmailLayout target) {
    // Uses the target itself as the source, so the ids are searched inside the layout's own view
    // tree.
    this(target, target);
  }

  @UiThread
  public MigrationSendTempCodeEditEmailLayout_ViewBinding(MigrationSendTempCodeEditEmailLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception quoting the field text when an id is missing or
    // the view has another type, so a layout that drops one of these ids fails here rather than
    // later.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mOnboardingMigrationTempCodeEmail = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_email, "field 'mOnboardingMigrationTempCodeEmail'", EditText.class);
    target.mOnboardingMigrationSend = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_send, "field 'mOnboardingMigrationSend'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_edit_email_loading_indicator, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_temp_code_edit_email_error_layout, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
  }

  @Override
  public void unbind() {
    MigrationSendTempCodeEditEmailLayout target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes the guard above trip on any later
    // call.
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mOnboardingMigrationTempCodeEmail = null;
    target.mOnboardingMigrationSend = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
