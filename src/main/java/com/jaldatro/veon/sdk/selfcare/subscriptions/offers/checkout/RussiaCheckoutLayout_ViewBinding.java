/*
 * Binds the loader view of a RussiaCheckoutLayout by resource id and releases it again in
 * unbind(), which throws on a second call.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.R;

public class RussiaCheckoutLayout_ViewBinding implements Unbinder {
  private RussiaCheckoutLayout target;

  @UiThread
  public RussiaCheckoutLayout_ViewBinding(RussiaCheckoutLayout target) {
    this(target, target);
  }

  @UiThread
  public RussiaCheckoutLayout_ViewBinding(RussiaCheckoutLayout target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found is not a VeonOverlayLoader.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_russian_checkout_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RussiaCheckoutLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingLayout = null;
  }
}
