/*
 * Looks up the payment means layout's recycler, toolbar, loading overlay and error overlay by id,
 * stores them in its fields and nulls them again on unbind. Passing only the layout makes it its
 * own lookup root.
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

public class PaymentMeansLayout_ViewBinding implements Unbinder {
  private PaymentMeansLayout target;

  @UiThread
  public PaymentMeansLayout_ViewBinding(PaymentMeansLayout target) {
    this(target, target);
  }

  @UiThread
  public PaymentMeansLayout_ViewBinding(PaymentMeansLayout target, View source) {
    this.target = target;

    // Each field is required and type-checked; a missing view or a view of another class throws
    // while binding rather than leaving a null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMeansLayout target = this.target;
    // Guarding on target makes unbind one-shot: the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, any code in the layout that still touches these fields hits
    // NullPointerException.
    target.mRecyclerView = null;
    target.mVeonSimpleToolbar = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
