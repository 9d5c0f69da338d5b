/*
 * Connects the annotated fields of MigrationResetPasswordVerificationLayout to views found under a
 * source view, and resolves the link color from the source context. Construction fills all seven
 * view fields and mLinkColor. unbind nulls the view fields and the stored target, and it may be
 * called only once.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

public class MigrationResetPasswordVerificationLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private MigrationResetPasswordVerificationLayout target;

  @UiThread
  public MigrationResetPasswordVerificationLayout_ViewBinding(MigrationResetPasswordVerificationLayout target) {
    // With no separate source, the target view itself is searched, since the layout inflates its
    // own children.
    this(target, target);
  }

  @UiThread
  public MigrationResetPasswordVerificationLayout_ViewBinding(MigrationResetPasswordVerificationLayout target,
      View source) {
    this.target = target;

    // Each lookup goes by id and expected type; Butter Knife's required lookup throws if the view
    // is absent or of another type, and names the field in the message.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mVerificationPolicy = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_policy, "field 'mVerificationPolicy'", TextView.class);
    target.mPinEntryEditText = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_pin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_error, "field 'mErrorView'", TextView.class);
    target.mResendCode = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_resend_code, "field 'mResendCode'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_confirm, "field 'mConfirmButton'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_reset_password_verification_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);

    Context context = source.getContext();
    // The color is read once here, so mLinkColor does not follow later changes to the resource.
    target.mLinkColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationResetPasswordVerificationLayout target = this.target;
    if (target == null) {
      // A second unbind throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Only the view fields are cleared; mLinkColor is a primitive int and keeps its value.
    target.mVeonSimpleToolbar = null;
    target.mVerificationPolicy = null;
    target.mPinEntryEditText = null;
    target.mErrorView = null;
    target.mResendCode = null;
    target.mConfirmButton = null;
    target.mLoadingLayout = null;
  }
}
