/*
 * ButterKnife binding that fills MultiCardEntryLayout's three @BindView fields by looking up the
 * card entry, the Evlabex entry and the receipt preference views by id under a source view, and
 * clears those fields again on unbind.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.cardentry.views.CardEntryLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

/**
 * MultiCardEntryLayout binding
 */

public final class MultiCardEntryLayout_ViewBinding implements Unbinder {
  private MultiCardEntryLayout target;

  @UiThread
  public MultiCardEntryLayout_ViewBinding(MultiCardEntryLayout target) {
    // Searches the layout itself as the root, since the layout binds its own children.
    this(target, target);
  }

  @UiThread
  public MultiCardEntryLayout_ViewBinding(MultiCardEntryLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when a view is missing or
    // has a different type.
    target.mCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_add_card_entry, "field 'mCardEntry'", CardEntryLayout.class);
    target.mEvlabexCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_evlabex_card_entry, "field 'mEvlabexCardEntry'", EvlabexAddCardEntry.class);
    target.mReceiptPreference = Utils.findRequiredViewAsType(source, R.id.finance_payment_means_add_card_entry_receipt_preference, "field 'mReceiptPreference'", ReceiptPreferenceWidgetLayout.class);
  }

  @Override
  public void unbind() {
    MultiCardEntryLayout target = this.target;
    // A second unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardEntry = null;
    target.mEvlabexCardEntry = null;
    target.mReceiptPreference = null;
  }
}
