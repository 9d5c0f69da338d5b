/*
 * Looks up the toolbar, loader and WebView of a PayPalLayout by id and stores them in its fields,
 * and unbind sets those fields back to null.
 */
package com.jaldatro.veon.sdk.finance.single.paypal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class PayPalLayout_ViewBinding implements Unbinder {
  private PayPalLayout target;

  @UiThread
  public PayPalLayout_ViewBinding(PayPalLayout target) {
    // The layout is its own source view, so the ids must be found within its own view hierarchy.
    this(target, target);
  }

  @UiThread
  public PayPalLayout_ViewBinding(PayPalLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // field in its message.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPalLayout target = this.target;
    // A second unbind throws, since target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mLoadingLayout = null;
    target.mWebView = null;
  }
}
