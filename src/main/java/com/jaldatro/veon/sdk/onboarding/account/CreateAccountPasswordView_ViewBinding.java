/*
 * Fills the five view fields of a CreateAccountPasswordView from a source view by id, using
 * ButterKnife's Utils.findRequiredViewAsType, which throws when an id is absent or the view has
 * the wrong type. unbind nulls those fields and drops the target, so it can run only once. A
 * second call throws IllegalStateException.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class CreateAccountPasswordView_ViewBinding implements Unbinder {
  private CreateAccountPasswordView target;

  @UiThread
  public CreateAccountPasswordView_ViewBinding(CreateAccountPasswordView target) {
    // Uses the target itself as the view to search, for a layout inflated into the view.
    this(target, target);
  }

  @UiThread
  public CreateAccountPasswordView_ViewBinding(CreateAccountPasswordView target, View source) {
    this.target = target;

    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.onboarding_password_edit_text, "field 'mPasswordInput'", EditText.class);
    target.mPasswordSwitch = Utils.findRequiredViewAsType(source, R.id.onboarding_password_switch, "field 'mPasswordSwitch'", TextView.class);
    target.mPasswordLabel = Utils.findRequiredViewAsType(source, R.id.onboarding_password_label, "field 'mPasswordLabel'", TextView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.onboarding_password_error, "field 'mPasswordError'", TextView.class);
    target.mPasswordHint = Utils.findRequiredViewAsType(source, R.id.onboarding_password_hint, "field 'mPasswordHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAccountPasswordView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a later unbind call finds null and fails fast.
    this.target = null;

    target.mPasswordInput = null;
    target.mPasswordSwitch = null;
    target.mPasswordLabel = null;
    target.mPasswordError = null;
    target.mPasswordHint = null;
  }
}
