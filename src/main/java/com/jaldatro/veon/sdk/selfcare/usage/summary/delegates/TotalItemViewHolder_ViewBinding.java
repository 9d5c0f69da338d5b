/*
 * Binds TotalItemViewHolder's two views by id from a source view and clears them on unbind. Both
 * lookups are required, so a layout that lacks either id, or uses another view class there, fails
 * in the constructor. unbind works once and throws IllegalStateException on a repeat call.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class TotalItemViewHolder_ViewBinding implements Unbinder {
  private TotalItemViewHolder target;

  @UiThread
  public TotalItemViewHolder_ViewBinding(TotalItemViewHolder target, View source) {
    this.target = target;

    target.mFullAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_total_item_full_amount, "field 'mFullAmount'", TextView.class);
    target.mOtherAmountWrapper = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_item_other_amount_wrapper, "field 'mOtherAmountWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TotalItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFullAmount = null;
    target.mOtherAmountWrapper = null;
  }
}
