/*
 * ButterKnife view binding for the remove-payment-mean confirmation alert. The constructor looks
 * up four TextViews (title, subtitle, cancel and OK) inside a source view and writes them into the
 * alert's fields. unbind() nulls those fields again. It must be built on the UI thread once the
 * alert's layout exists, because every lookup is required, and it can be unbound only once.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class RemovePaymentMeanStandardAlert_ViewBinding implements Unbinder {
  private RemovePaymentMeanStandardAlert target;

  @UiThread
  public RemovePaymentMeanStandardAlert_ViewBinding(RemovePaymentMeanStandardAlert target) {
    // The one-argument form passes the alert itself as the view root, so all four ids must live
    // inside the alert's own hierarchy.
    this(target, target);
  }

  @UiThread
  public RemovePaymentMeanStandardAlert_ViewBinding(RemovePaymentMeanStandardAlert target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the found view is not a TextView. The
    // quoted field name is used only in that error message.
    target.mFinancePaymentmeansListRemoveDialogTitle = Utils.findRequiredViewAsType(source,
        R.id.finance_paymentmeans_list_remove_dialog_title, "field 'mFinancePaymentmeansListRemoveDialogTitle'", TextView.class);
    target.mFinancePaymentmeansListRemoveDialogSubtitle = Utils.findRequiredViewAsType(source,
        R.id.finance_paymentmeans_list_remove_dialog_subtitle, "field 'mFinancePaymentmeansListRemoveDialogSubtitle'", TextView.class);
    target.mFinancePaymentmeansConfirmRemovesCancel = Utils.findRequiredViewAsType(source,
        R.id.finance_paymentmeans_confirm_removes_cancel, "field 'mFinancePaymentmeansConfirmRemovesCancel'", TextView.class);
    target.mFinancePaymentmeansConfirmRemoveOk = Utils.findRequiredViewAsType(source,
        R.id.finance_paymentmeans_confirm_remove_ok, "field 'mFinancePaymentmeansConfirmRemoveOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemovePaymentMeanStandardAlert target = this.target;
    // A second unbind() lands here because the first call cleared target, so repeated unbinding
    // fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFinancePaymentmeansListRemoveDialogTitle = null;
    target.mFinancePaymentmeansListRemoveDialogSubtitle = null;
    target.mFinancePaymentmeansConfirmRemovesCancel = null;
    target.mFinancePaymentmeansConfirmRemoveOk = null;
  }
}
