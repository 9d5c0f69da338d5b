/*
 * Connects the two @BindView TextView fields of AddCreditCardSuccessTestLayout to views found
 * under a source view, and clears them again on unbind. unbind may run only once per binding.
 */
package com.jaldatro.veon.sdk.finance.verification.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AddCreditCardSuccessTestLayout_ViewBinding implements Unbinder {
  private AddCreditCardSuccessTestLayout target;

  @UiThread
  public AddCreditCardSuccessTestLayout_ViewBinding(AddCreditCardSuccessTestLayout target) {
    // The layout itself is both the target and the root for the lookups, since it holds its own
    // inflated children.
    this(target, target);
  }

  @UiThread
  public AddCreditCardSuccessTestLayout_ViewBinding(AddCreditCardSuccessTestLayout target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView; the quoted field name
    // is included in that error message.
    target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.status_sub_message, "field 'mSubMessageText'", TextView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCreditCardSuccessTestLayout target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubMessageText = null;
    target.mMessageText = null;
  }
}
