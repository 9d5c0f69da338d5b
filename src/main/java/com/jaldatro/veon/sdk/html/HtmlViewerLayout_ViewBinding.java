/*
 * Connects HtmlViewerLayout's toolbar, WebView and loading overlay fields to the views found by
 * id, and clears those fields again on unbind.
 */
package com.jaldatro.veon.sdk.html;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public class HtmlViewerLayout_ViewBinding implements Unbinder {
  private HtmlViewerLayout target;

  @UiThread
  public HtmlViewerLayout_ViewBinding(HtmlViewerLayout target) {
    // Uses the layout itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public HtmlViewerLayout_ViewBinding(HtmlViewerLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the message names
    // the field.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.html_viewer_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.html_viewer_webview, "field 'mWebview'", WebView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.html_viewer_toolbar_progress_wrapper, "field 'mLoadingLayout'", VeonOverlayLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlViewerLayout target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the layout's view fields are null, so any later use of them throws
    // NullPointerException.
    target.mVeonSimpleToolbar = null;
    target.mWebview = null;
    target.mLoadingLayout = null;
  }
}
