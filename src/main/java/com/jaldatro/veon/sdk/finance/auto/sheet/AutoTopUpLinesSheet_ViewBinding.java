/*
 * Binds the sheet's recycler field to the view with the matching id under a given root, and clears
 * it again on unbind. The single-argument constructor uses the sheet itself as the root.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AutoTopUpLinesSheet_ViewBinding implements Unbinder {
  private AutoTopUpLinesSheet target;

  @UiThread
  public AutoTopUpLinesSheet_ViewBinding(AutoTopUpLinesSheet target) {
    this(target, target);
  }

  @UiThread
  public AutoTopUpLinesSheet_ViewBinding(AutoTopUpLinesSheet target, View source) {
    this.target = target;

    // The field name string goes into the error Butter Knife raises when the id is missing or the
    // view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_lines_bottom_sheet_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoTopUpLinesSheet target = this.target;
    // A second unbind fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
