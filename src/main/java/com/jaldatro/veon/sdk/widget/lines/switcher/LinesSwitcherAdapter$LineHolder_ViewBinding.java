package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

/**
 * ButterKnife binder for an adapter row: it finds the row's MSISDN TextView by id in the row view
 * and assigns it to the holder. unbind clears that reference and throws IllegalStateException if
 * it is called a second time.
 */
public class LinesSwitcherAdapter$LineHolder_ViewBinding implements Unbinder {
  private LinesSwitcherAdapter.LineHolder target;

  @UiThread
  public LinesSwitcherAdapter$LineHolder_ViewBinding(LinesSwitcherAdapter.LineHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming mMsidn if the inflated row layout lacks this id or the view
    // is not a TextView.
    target.mMsidn = Utils.findRequiredViewAsType(source, R.id.widget_lines_switcher_item_msisdn, "field 'mMsidn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesSwitcherAdapter.LineHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsidn = null;
  }
}
