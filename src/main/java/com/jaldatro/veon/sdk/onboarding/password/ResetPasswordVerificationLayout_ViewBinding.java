/*
 * Butter Knife binding for the verification layout. It fills each view field by id and the link
 * color from resources, and clears those view fields on unbind.
 */
package com.jaldatro.veon.sdk.onboarding.password;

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
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

public class ResetPasswordVerificationLayout_ViewBinding implements Unbinder {
  private ResetPasswordVerificationLayout target;

  @UiThread
  public ResetPasswordVerificationLayout_ViewBinding(ResetPasswordVerificationLayout target) {
    // Uses the target itself as the root for looking up views.
    this(target, target);
  }

  @UiThread
  public ResetPasswordVerificationLayout_ViewBinding(ResetPasswordVerificationLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // and its message names the field.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mVerificationPolicy = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_policy, "field 'mVerificationPolicy'", TextView.class);
    target.mPinEntryEditText = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_pin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_error, "field 'mErrorView'", TextView.class);
    target.mResendCode = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_resend_code, "field 'mResendCode'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_confirm, "field 'mConfirmButton'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_verification_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    Context context = source.getContext();
    // The color is resolved once, against the source view's context.
    target.mLinkColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordVerificationLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; mLinkColor is an int and keeps its value.
    target.mVeonToolbar = null;
    target.mVerificationPolicy = null;
    target.mPinEntryEditText = null;
    target.mErrorView = null;
    target.mResendCode = null;
    target.mConfirmButton = null;
    target.mLoadingLayout = null;
  }
}
