/*
 * Wires the sheet's three annotated fields to views found under a source view and clears them
 * again on unbind, following the Butter Knife binding pattern. The single-argument constructor
 * uses the sheet itself as the lookup root.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PaymentMeansActionsSheet_ViewBinding implements Unbinder {
  private PaymentMeansActionsSheet target;

  @UiThread
  public PaymentMeansActionsSheet_ViewBinding(PaymentMeansActionsSheet target) {
    this(target, target);
  }

  @UiThread
  public PaymentMeansActionsSheet_ViewBinding(PaymentMeansActionsSheet target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes Butter Knife throw
    // instead of leaving the field null.
    target.mFinancePaymentmeansItemMakePreffered = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_item_make_preffered, "field 'mFinancePaymentmeansItemMakePreffered'", TextView.class);
    target.mFinancePaymentmeansItemRemove = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_item_remove, "field 'mFinancePaymentmeansItemRemove'", TextView.class);
    target.mFinancePaymentmeansSheetCancel = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_sheet_cancel, "field 'mFinancePaymentmeansSheetCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMeansActionsSheet target = this.target;
    // Because target is nulled on the first call, a second unbind fails with this exception
    // instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the sheet's Rx accessors would dereference null fields.
    target.mFinancePaymentmeansItemMakePreffered = null;
    target.mFinancePaymentmeansItemRemove = null;
    target.mFinancePaymentmeansSheetCancel = null;
  }
}
