/*
 * ButterKnife unbinder for the success layout. The constructor looks up six child views by id
 * under a root view and stores them into the layout's @BindView fields. It fails if any view is
 * absent or has the wrong type. unbind nulls those fields and may run only once.
 */
package com.jaldatro.veon.sdk.finance.auto.create.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class CreateAutoTopUpSuccessLayout_ViewBinding implements Unbinder {
  private CreateAutoTopUpSuccessLayout target;

  @UiThread
  public CreateAutoTopUpSuccessLayout_ViewBinding(CreateAutoTopUpSuccessLayout target) {
    // Without a separate root, the layout itself is searched for its child views.
    this(target, target);
  }

  @UiThread
  public CreateAutoTopUpSuccessLayout_ViewBinding(CreateAutoTopUpSuccessLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given class;
    // the quoted field description is used in that error message.
    target.mTickImageView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_tick, "field 'mTickImageView'", ImageView.class);
    target.mPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_phone_number, "field 'mPhoneNumberTextView'", TextView.class);
    target.mWhenTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_when, "field 'mWhenTextView'", TextView.class);
    target.mPaymentMethodTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_payment_method, "field 'mPaymentMethodTextView'", TextView.class);
    target.mRequestedAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_requested_amount, "field 'mRequestedAmountTextView'", TextView.class);
    target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_success_done_button, "field 'mDoneButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAutoTopUpSuccessLayout target = this.target;
    // The first call clears target, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the layout's references to its child views.
    target.mTickImageView = null;
    target.mPhoneNumberTextView = null;
    target.mWhenTextView = null;
    target.mPaymentMethodTextView = null;
    target.mRequestedAmountTextView = null;
    target.mDoneButton = null;
  }
}
