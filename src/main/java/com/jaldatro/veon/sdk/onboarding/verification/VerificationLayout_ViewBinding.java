/*
 * Binds the view fields of a VerificationLayout to child views found by id under a source view,
 * and resolves one color from resources. The constructor does every lookup eagerly, so the
 * layout's fields are usable as soon as it returns. unbind nulls the view fields and may be called
 * only once per binding.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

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

public class VerificationLayout_ViewBinding implements Unbinder {
  private VerificationLayout target;

  @UiThread
  public VerificationLayout_ViewBinding(VerificationLayout target) {
    // Uses the layout itself as the source, so ids are searched among its own descendants.
    this(target, target);
  }

  @UiThread
  public VerificationLayout_ViewBinding(VerificationLayout target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another type, so a layout missing any of these eight ids cannot be bound.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mVerificationPolicy = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_policy, "field 'mVerificationPolicy'", TextView.class);
    target.mPinEntryEditText = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_pin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_error, "field 'mErrorView'", TextView.class);
    target.mResendCode = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_resend_code, "field 'mResendCode'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_confirm, "field 'mConfirmButton'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_verification_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);

    Context context = source.getContext();
    // The color is read once at bind time as an int; unbind leaves it in place because it holds no
    // view reference.
    target.mLinkColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationLayout target = this.target;
    // A second unbind throws; target is cleared before the fields so this binding keeps no
    // reference to the layout afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
