/*
 * Connects InnerWebBrowserLayout's toolbar, WebView and loading overlay fields to the views with
 * matching ids, and clears those fields on unbind.
 */
package com.jaldatro.veon.sdk.html;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public final class InnerWebBrowserLayout_ViewBinding implements Unbinder {
  private InnerWebBrowserLayout target;

  @UiThread
  public InnerWebBrowserLayout_ViewBinding(InnerWebBrowserLayout target) {
    // With one argument, the layout is both the object filled in and the tree searched.
    this(target, target);
  }

  @UiThread
  public InnerWebBrowserLayout_ViewBinding(InnerWebBrowserLayout target, View source) {
    this.target = target;

    // Throws if a view is absent or of the wrong class, with the field named in the message.
    target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.html_inner_web_browser_toolbar, "field 'mToolbarView'", VeonSimpleToolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.html_inner_web_browser_webview, "field 'mWebView'", WebView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.html_inner_web_browser_progress_wrapper, "field 'mLoadingLayout'", VeonOverlayLoader.class);
  }

  @Override
  public void unbind() {
    InnerWebBrowserLayout target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, any use of these fields by the layout hits null.
    target.mToolbarView = null;
    target.mWebView = null;
    target.mLoadingLayout = null;
  }
}
