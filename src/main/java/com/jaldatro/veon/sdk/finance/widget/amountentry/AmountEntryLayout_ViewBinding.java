/*
 * Binds AmountEntryLayout's wrapper field to the LinearLayout with the matching id inside a source
 * view, and clears it again on unbind. The one-argument constructor uses the target itself as the
 * source.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AmountEntryLayout_ViewBinding implements Unbinder {
  private AmountEntryLayout target;

  @UiThread
  public AmountEntryLayout_ViewBinding(AmountEntryLayout target) {
    this(target, target);
  }

  @UiThread
  public AmountEntryLayout_ViewBinding(AmountEntryLayout target, View source) {
    this.target = target;

    target.mAmountLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_amount_entry_wrapper, "field 'mAmountLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmountEntryLayout target = this.target;
    // Unbinding is one-shot: a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAmountLayout = null;
  }
}
