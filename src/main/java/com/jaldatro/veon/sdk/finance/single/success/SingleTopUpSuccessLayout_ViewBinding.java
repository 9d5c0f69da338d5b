/*
 * Connects each view field of SingleTopUpSuccessLayout to its child view by resource id, and
 * clears those fields again on unbind. Construction looks up every id in source and fails if a
 * view is missing or has the wrong type. unbind may be called only once, because a second call
 * finds target already null and throws.
 */
package com.jaldatro.veon.sdk.finance.single.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class SingleTopUpSuccessLayout_ViewBinding implements Unbinder {
  /**
   * The layout whose fields were bound; set to null by unbind so a repeated unbind can be
   * detected.
   */
  private SingleTopUpSuccessLayout target;

  @UiThread
  public SingleTopUpSuccessLayout_ViewBinding(SingleTopUpSuccessLayout target) {
    // Uses the layout itself as the view tree to search for its children.
    this(target, target);
  }

  @UiThread
  public SingleTopUpSuccessLayout_ViewBinding(SingleTopUpSuccessLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // field name is used in that error message.
    target.mSubheadingTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_subheading, "field 'mSubheadingTextView'", TextView.class);
    target.mDateWalletTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_date, "field 'mDateWalletTextView'", TextView.class);
    target.mPaymentMethodTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_payment_method, "field 'mPaymentMethodTextView'", TextView.class);
    target.mPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_phone_number, "field 'mPhoneNumberTextView'", TextView.class);
    target.mTopupCodeTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_topup_code, "field 'mTopupCodeTextView'", TextView.class);
    target.mTopupCodeLabelTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_topup_code_label, "field 'mTopupCodeLabelTextView'", TextView.class);
    target.mRequestedAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_requested_amount, "field 'mRequestedAmountTextView'", TextView.class);
    target.mReceivedAmountLabelTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_received_amount_label, "field 'mReceivedAmountLabelTextView'", TextView.class);
    target.mReceivedAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_received_amount, "field 'mReceivedAmountTextView'", TextView.class);
    // The tick image must be an ImageView, and the Done button below must be a Button.
    target.mTickImageView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_tick, "field 'mTickImageView'", ImageView.class);
    target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_success_done_button, "field 'mDoneButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleTopUpSuccessLayout target = this.target;
    // This guard makes unbind valid only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the guard above without
    // touching any fields.
    this.target = null;

    // After this, every bound field is null, so code that touches the views after unbind fails
    // with a NullPointerException.
    target.mSubheadingTextView = null;
    target.mDateWalletTextView = null;
    target.mPaymentMethodTextView = null;
    target.mPhoneNumberTextView = null;
    target.mTopupCodeTextView = null;
    target.mTopupCodeLabelTextView = null;
    target.mRequestedAmountTextView = null;
    target.mReceivedAmountLabelTextView = null;
    target.mReceivedAmountTextView = null;
    target.mTickImageView = null;
    target.mDoneButton = null;
  }
}
