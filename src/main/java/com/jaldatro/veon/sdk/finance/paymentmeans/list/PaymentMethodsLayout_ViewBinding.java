/*
 * Looks up the four child views of a PaymentMethodsLayout by id and stores them in its fields,
 * then clears those fields again on unbind. Each lookup goes through Butter Knife's required-view
 * helper, so a missing id or a view of the wrong type fails at construction, with the field name
 * in the error message.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class PaymentMethodsLayout_ViewBinding implements Unbinder {
  private PaymentMethodsLayout target;

  @UiThread
  public PaymentMethodsLayout_ViewBinding(PaymentMethodsLayout target) {
    // Uses the layout itself as the view tree to search, for when the layout's own children carry
    // the ids.
    this(target, target);
  }

  @UiThread
  public PaymentMethodsLayout_ViewBinding(PaymentMethodsLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodsLayout target = this.target;
    // Because target is nulled on the first unbind, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
