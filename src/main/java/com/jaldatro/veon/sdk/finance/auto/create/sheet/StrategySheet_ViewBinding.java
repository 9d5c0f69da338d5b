/*
 * ButterKnife binding that looks up the sheet's RecyclerView and cancel Button by id, assigns them
 * to its fields, and clears them again on unbind.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class StrategySheet_ViewBinding implements Unbinder {
  private StrategySheet target;

  @UiThread
  public StrategySheet_ViewBinding(StrategySheet target) {
    // Uses the sheet itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public StrategySheet_ViewBinding(StrategySheet target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, naming the field
    // in the message.
    target.mBottomSheetRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_auto_topup_create_strategy_recycler, "field 'mBottomSheetRecyclerView'", RecyclerView.class);
    target.mStrategySheetButton = Utils.findRequiredViewAsType(source, R.id.selfcare_auto_topup_create_strategy_cancel, "field 'mStrategySheetButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StrategySheet target = this.target;
    // A second unbind fails because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheetRecyclerView = null;
    target.mStrategySheetButton = null;
  }
}
