/*
 * Looks up the four @BindView children of MigrationCreateAccountLayout by id in a source view and
 * stores them in its fields; unbind clears them again.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class MigrationCreateAccountLayout_ViewBinding implements Unbinder {
  private MigrationCreateAccountLayout target;

  @UiThread
  public MigrationCreateAccountLayout_ViewBinding(MigrationCreateAccountLayout target) {
    // Searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public MigrationCreateAccountLayout_ViewBinding(MigrationCreateAccountLayout target, View source) {
    this.target = target;

    // Each lookup is required. The quoted field description is used in the error raised when the
    // id is missing or, for the typed lookups, when the view has another type.
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_create_account_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mNextButton = Utils.findRequiredView(source, R.id.onboarding_migration_italy_create_account_next, "field 'mNextButton'");
    target.mProgressView = Utils.findRequiredView(source, R.id.onboarding_migration_italy_create_account_progress, "field 'mProgressView'");
    target.mPromotionView = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_create_account_privacy, "field 'mPromotionView'", TextView.class);
  }

  @Override
  public void unbind() {
    MigrationCreateAccountLayout target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOverlayErrorLayout = null;
    target.mNextButton = null;
    target.mProgressView = null;
    target.mPromotionView = null;
  }
}
