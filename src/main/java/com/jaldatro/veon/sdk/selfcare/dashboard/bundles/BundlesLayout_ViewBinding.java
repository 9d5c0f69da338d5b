/*
 * Finds the card list by id and reads the padding and card margin as whole pixel sizes for
 * BundlesLayout. The one-argument constructor uses the layout itself as the view to search. unbind
 * clears only the list reference and throws if called a second time.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.bundles;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class BundlesLayout_ViewBinding implements Unbinder {
  private BundlesLayout target;

  @UiThread
  public BundlesLayout_ViewBinding(BundlesLayout target) {
    this(target, target);
  }

  @UiThread
  public BundlesLayout_ViewBinding(BundlesLayout target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not a RecyclerView.
    target.mBundlesRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_bucket_list, "field 'mBundlesRecyclerView'", RecyclerView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mParentPadding = res.getDimensionPixelSize(R.dimen.margin_3dp);
    target.mCardItemMargin = res.getDimensionPixelSize(R.dimen.margin_7dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    BundlesLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBundlesRecyclerView = null;
  }
}
