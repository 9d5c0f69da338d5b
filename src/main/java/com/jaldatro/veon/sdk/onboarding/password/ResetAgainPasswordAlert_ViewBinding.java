/*
 * Binds the two text view fields of ResetAgainPasswordAlert to views found by id in a source view,
 * and sets them back to null on unbind. The one-argument constructor uses the target itself as the
 * source.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class ResetAgainPasswordAlert_ViewBinding implements Unbinder {
  private ResetAgainPasswordAlert target;

  @UiThread
  public ResetAgainPasswordAlert_ViewBinding(ResetAgainPasswordAlert target) {
    this(target, target);
  }

  @UiThread
  public ResetAgainPasswordAlert_ViewBinding(ResetAgainPasswordAlert target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a TextView, and names
    // the field in its message.
    target.mOnboardingResetAgainPasswordEmail = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_again_password_email, "field 'mOnboardingResetAgainPasswordEmail'", TextView.class);
    target.mOnboardingResetPasswordOk = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_password_ok, "field 'mOnboardingResetPasswordOk'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ResetAgainPasswordAlert target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnboardingResetAgainPasswordEmail = null;
    target.mOnboardingResetPasswordOk = null;
  }
}
