/*
 * Binds the views and the link colour of MigrationVerificationLayout by resource id and clears
 * them again on unbind. The constructor looks up each required view inside the source view, casts
 * it to the field's type and assigns it to the target field. unbind nulls those view fields and
 * can run only once per binding.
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
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

public class MigrationVerificationLayout_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private MigrationVerificationLayout target;

  @UiThread
  public MigrationVerificationLayout_ViewBinding(MigrationVerificationLayout target) {
    // Uses the layout itself as the source, so all ids are looked up among its own children.
    this(target, target);
  }

  @UiThread
  public MigrationVerificationLayout_ViewBinding(MigrationVerificationLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name goes into that error message.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mVerificationPolicy = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_policy, "field 'mVerificationPolicy'", TextView.class);
    target.mPinEntryEditText = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_pin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_error, "field 'mErrorView'", TextView.class);
    target.mResendCode = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_resend_code, "field 'mResendCode'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_confirm, "field 'mConfirmButton'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_verification_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);

    Context context = source.getContext();
    // Resolved once at bind time from the source view's context, so the layout keeps this colour
    // and does not follow later theme changes.
    target.mLinkColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationVerificationLayout target = this.target;
    // A second unbind throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; mLinkColor is a primitive and keeps its value.
    target.mVeonSimpleToolbar = null;
    target.mVerificationPolicy = null;
    target.mPinEntryEditText = null;
    target.mErrorView = null;
    target.mResendCode = null;
    target.mConfirmButton = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
