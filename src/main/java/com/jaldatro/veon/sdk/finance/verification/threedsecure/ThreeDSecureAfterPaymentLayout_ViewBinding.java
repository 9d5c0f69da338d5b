/*
 * ButterKnife binding that looks up the toolbar, loader and WebView by id in a source view,
 * assigns them to the layout's fields, and clears them again on unbind.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class ThreeDSecureAfterPaymentLayout_ViewBinding implements Unbinder {
  private ThreeDSecureAfterPaymentLayout target;

  /**
   * Uses the layout itself as the view to search, which fits a layout that has inflated its own
   * children.
   */
  @UiThread
  public ThreeDSecureAfterPaymentLayout_ViewBinding(ThreeDSecureAfterPaymentLayout target) {
    this(target, target);
  }

  @UiThread
  public ThreeDSecureAfterPaymentLayout_ViewBinding(ThreeDSecureAfterPaymentLayout target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws instead of leaving a
    // null field.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeDSecureAfterPaymentLayout target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mLoadingLayout = null;
    target.mWebView = null;
  }
}
