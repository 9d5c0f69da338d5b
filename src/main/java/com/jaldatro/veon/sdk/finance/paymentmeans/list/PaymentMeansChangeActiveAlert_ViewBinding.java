/*
 * Binds the alert's cancel and confirm fields to their views and clears them on unbind, using the
 * alert itself as the lookup root when no other source view is given.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PaymentMeansChangeActiveAlert_ViewBinding implements Unbinder {
  private PaymentMeansChangeActiveAlert target;

  @UiThread
  public PaymentMeansChangeActiveAlert_ViewBinding(PaymentMeansChangeActiveAlert target) {
    this(target, target);
  }

  @UiThread
  public PaymentMeansChangeActiveAlert_ViewBinding(PaymentMeansChangeActiveAlert target,
      View source) {
    this.target = target;

    // Both views are required TextViews; a missing id or a view of another type throws during
    // construction rather than leaving a null field.
    target.mFinancePaymentmeansConfirmActivateCancel = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_confirm_activate_cancel, "field 'mFinancePaymentmeansConfirmActivateCancel'", TextView.class);
    target.mFinancePaymentmeansConfirmActivateOk = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_confirm_activate_ok, "field 'mFinancePaymentmeansConfirmActivateOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMeansChangeActiveAlert target = this.target;
    // A second unbind throws here because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, calling getDismiss, getNo or getYes on the alert would dereference null
    // fields.
    target.mFinancePaymentmeansConfirmActivateCancel = null;
    target.mFinancePaymentmeansConfirmActivateOk = null;
  }
}
