/*
 * Fills the sheet's recycler and cancel-button fields with views found by id, and clears them
 * again on unbind.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class LinesBottomSheet_ViewBinding implements Unbinder {
  private LinesBottomSheet target;

  @UiThread
  public LinesBottomSheet_ViewBinding(LinesBottomSheet target) {
    // The sheet is its own root view, so both views are searched for inside it.
    this(target, target);
  }

  @UiThread
  public LinesBottomSheet_ViewBinding(LinesBottomSheet target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or of the wrong type, and names the field
    // in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_lines_bottom_sheet_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_lines_bottom_sheet_cancel, "field 'mCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesBottomSheet target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCancelButton = null;
  }
}
