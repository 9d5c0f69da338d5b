/*
 * Wires the card entry's ButterKnife fields. The constructors look up the container, info icon and
 * error text by id in the source view and load the red and blue border drawables from its context.
 * unbind drops the three view references.
 */
package com.jaldatro.veon.sdk.finance.psp;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class EvlabexCardEntry_ViewBinding implements Unbinder {
  private EvlabexCardEntry target;

  @UiThread
  public EvlabexCardEntry_ViewBinding(EvlabexCardEntry target) {
    // The target view is also the root searched for the bound views.
    this(target, target);
  }

  @UiThread
  public EvlabexCardEntry_ViewBinding(EvlabexCardEntry target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.mEvlabexCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_evlabex_card_entry, "field 'mEvlabexCardEntry'", FrameLayout.class);
    target.mInfoImage = Utils.findRequiredViewAsType(source, R.id.finance_evlabex_info, "field 'mInfoImage'", ImageView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.finance_evlabex_error, "field 'mErrorTextView'", TextView.class);
    Context context = source.getContext();
    target.mShapeBlueBorder = ContextCompat.getDrawable(context, R.drawable.shape_border_blue);
    target.mShapeRedBorder = ContextCompat.getDrawable(context, R.drawable.shape_red_line_border);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvlabexCardEntry target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEvlabexCardEntry = null;
    target.mInfoImage = null;
    target.mErrorTextView = null;
  }
}
