/*
 * ButterKnife binding that looks up the layout's four text views and its deactivate button by id,
 * assigns them to the target's fields, and clears them again on unbind.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class CurrentAutoTopUpLayout_ViewBinding implements Unbinder {
  private CurrentAutoTopUpLayout target;

  @UiThread
  public CurrentAutoTopUpLayout_ViewBinding(CurrentAutoTopUpLayout target) {
    // Uses the target itself as the root in which the views are searched.
    this(target, target);
  }

  @UiThread
  public CurrentAutoTopUpLayout_ViewBinding(CurrentAutoTopUpLayout target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has a
    // different type.
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_amount, "field 'mAmountTextView'", TextView.class);
    target.mWhenTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_when, "field 'mWhenTextView'", TextView.class);
    target.mPaymentMethodTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_payment_method, "field 'mPaymentMethodTextView'", TextView.class);
    target.mNoteTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_note, "field 'mNoteTextView'", TextView.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_deactivate_button, "field 'mDeleteButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentAutoTopUpLayout target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAmountTextView = null;
    target.mWhenTextView = null;
    target.mPaymentMethodTextView = null;
    target.mNoteTextView = null;
    target.mDeleteButton = null;
  }
}
