/*
 * Connects the three view fields of AccountRecoverySheet to their views by id, and releases them
 * in unbind().
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AccountRecoverySheet_ViewBinding implements Unbinder {
  private AccountRecoverySheet target;

  @UiThread
  public AccountRecoverySheet_ViewBinding(AccountRecoverySheet target) {
    // Uses the sheet itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public AccountRecoverySheet_ViewBinding(AccountRecoverySheet target, View source) {
    this.target = target;

    // findRequiredView fails, quoting the field name, when the id is not found in the source.
    target.mCreate = Utils.findRequiredView(source, R.id.onboarding_authentication_sheet_create, "field 'mCreate'");
    target.mReset = Utils.findRequiredView(source, R.id.onboarding_authentication_sheet_reset, "field 'mReset'");
    target.mCancel = Utils.findRequiredView(source, R.id.onboarding_authentication_sheet_cancel, "field 'mCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountRecoverySheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second unbind() throws instead of
    // running twice.
    this.target = null;

    target.mCreate = null;
    target.mReset = null;
    target.mCancel = null;
  }
}
