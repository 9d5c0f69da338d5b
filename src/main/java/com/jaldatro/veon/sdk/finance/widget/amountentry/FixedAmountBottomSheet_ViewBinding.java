/*
 * Binds FixedAmountBottomSheet's RecyclerView and cancel Button fields to the views with the
 * matching ids inside a source view, and clears both fields on unbind. Binding fails if either
 * view is missing or has another type.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class FixedAmountBottomSheet_ViewBinding implements Unbinder {
  private FixedAmountBottomSheet target;

  @UiThread
  public FixedAmountBottomSheet_ViewBinding(FixedAmountBottomSheet target) {
    // The target doubles as the source when the sheet is bound on itself.
    this(target, target);
  }

  @UiThread
  public FixedAmountBottomSheet_ViewBinding(FixedAmountBottomSheet target, View source) {
    this.target = target;

    target.mBottomSheetRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_amountentry_fixed_bottom_sheet_recycler, "field 'mBottomSheetRecyclerView'", RecyclerView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_amountentry_fixed_bottom_sheet_cancel, "field 'mCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixedAmountBottomSheet target = this.target;
    // Unbinding may run once; a second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheetRecyclerView = null;
    target.mCancelButton = null;
  }
}
