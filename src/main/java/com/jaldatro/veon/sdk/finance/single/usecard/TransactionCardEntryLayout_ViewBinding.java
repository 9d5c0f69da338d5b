/*
 * Butter Knife binding for TransactionCardEntryLayout. It fills the standard card entry, the
 * Evlabex card entry and the receipt preference from their ids under source. unbind nulls those
 * fields and the target.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.cardentry.views.CardEntryLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

public final class TransactionCardEntryLayout_ViewBinding implements Unbinder {
  private TransactionCardEntryLayout target;

  @UiThread
  public TransactionCardEntryLayout_ViewBinding(TransactionCardEntryLayout target) {
    // The layout serves as its own root view for the lookups.
    this(target, target);
  }

  @UiThread
  public TransactionCardEntryLayout_ViewBinding(TransactionCardEntryLayout target, View source) {
    this.target = target;

    // Both card widgets must exist in the inflated layout, even though buildLayout hides one of
    // them, because a missing required view throws here.
    target.mCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_add_card_entry, "field 'mCardEntry'", CardEntryLayout.class);
    target.mEvlabexCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_evlabex_card_entry, "field 'mEvlabexCardEntry'", EvlabexTransactionCardEntry.class);
    target.mReceiptPreference = Utils.findRequiredViewAsType(source, R.id.finance_payment_means_add_card_entry_receipt_preference, "field 'mReceiptPreference'", ReceiptPreferenceWidgetLayout.class);
  }

  @Override
  public void unbind() {
    TransactionCardEntryLayout target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardEntry = null;
    target.mEvlabexCardEntry = null;
    target.mReceiptPreference = null;
  }
}
