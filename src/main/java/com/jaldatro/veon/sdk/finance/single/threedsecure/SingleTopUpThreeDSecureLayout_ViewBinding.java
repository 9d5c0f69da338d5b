/*
 * Butter Knife binding for SingleTopUpThreeDSecureLayout. The constructor looks up the loader,
 * toolbar and web view by id under source and stores them in the layout's fields. unbind nulls
 * those fields and drops the target, so the binding can be cleared only once.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class SingleTopUpThreeDSecureLayout_ViewBinding implements Unbinder {
  private SingleTopUpThreeDSecureLayout target;

  @UiThread
  public SingleTopUpThreeDSecureLayout_ViewBinding(SingleTopUpThreeDSecureLayout target) {
    // With no separate root given, the layout itself is searched for its children.
    this(target, target);
  }

  @UiThread
  public SingleTopUpThreeDSecureLayout_ViewBinding(SingleTopUpThreeDSecureLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, and names the
    // field in the message.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_threedsecure_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_threedsecure_toobar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_threedsecure_web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleTopUpThreeDSecureLayout target = this.target;
    // A second unbind throws here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingLayout = null;
    target.mVeonToolbar = null;
    target.mWebView = null;
  }
}
