/*
 * Finds the layout's toolbar, loader and WebView by id under a source view and stores them in the
 * target's fields. Each lookup demands that the view exists and has the expected type, so a layout
 * missing one of these ids fails at binding time. unbind clears the three fields and can run only
 * once.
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

public class ThreeDSecureLayout_ViewBinding implements Unbinder {
  private ThreeDSecureLayout target;

  @UiThread
  public ThreeDSecureLayout_ViewBinding(ThreeDSecureLayout target) {
    // The target doubles as the source, which suits a view that binds its own children.
    this(target, target);
  }

  @UiThread
  public ThreeDSecureLayout_ViewBinding(ThreeDSecureLayout target, View source) {
    this.target = target;

    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.finance_verification_threedsecure_web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeDSecureLayout target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mLoadingLayout = null;
    target.mWebView = null;
  }
}
