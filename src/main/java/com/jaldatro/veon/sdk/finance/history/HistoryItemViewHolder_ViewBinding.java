/*
 * Assigns and clears the three TextView fields of a HistoryItemViewHolder. The constructor looks
 * up each id in the source view and checks its class, failing with the quoted field name if the
 * view is missing or of the wrong type. unbind nulls the fields and can succeed only once per
 * binding.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {
  private HistoryItemViewHolder target;

  @UiThread
  public HistoryItemViewHolder_ViewBinding(HistoryItemViewHolder target, View source) {
    this.target = target;

    target.mTopUpHistoryItemDateTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_item_date, "field 'mTopUpHistoryItemDateTextView'", TextView.class);
    target.mTopUpHistoryItemHourTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_item_hour, "field 'mTopUpHistoryItemHourTextView'", TextView.class);
    target.mTopUpHistoryItemAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_item_amount, "field 'mTopUpHistoryItemAmountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopUpHistoryItemDateTextView = null;
    target.mTopUpHistoryItemHourTextView = null;
    target.mTopUpHistoryItemAmountTextView = null;
  }
}
