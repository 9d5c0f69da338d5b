/*
 * Connects a TopUpLayout to the views inside its hierarchy in the Butter Knife way. The
 * constructor looks up seven child views by id and stores them in the layout's fields, and unbind
 * clears those same fields. A binding must be built after the views exist, and unbind may run only
 * once.
 */
package com.jaldatro.veon.sdk.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class TopUpLayout_ViewBinding implements Unbinder {
  private TopUpLayout target;

  @UiThread
  public TopUpLayout_ViewBinding(TopUpLayout target) {
    // The layout serves as its own source, so every id is looked up among the layout's own
    // descendants.
    this(target, target);
  }

  @UiThread
  public TopUpLayout_ViewBinding(TopUpLayout target, View source) {
    this.target = target;

    // Each lookup is required: Utils throws if the id is absent or the view has a different type,
    // and the quoted field name appears in the message.
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mSingleTopUpTab = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_tab_single, "field 'mSingleTopUpTab'", TextView.class);
    target.mAutoTopUpTab = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_tab_auto, "field 'mAutoTopUpTab'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_loading_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mErrorIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_overlay_layout, "field 'mErrorIndicatorLayout'", OverlayErrorLayout.class);
    target.mTabsContent = Utils.findRequiredViewAsType(source, R.id.selfcare_top_up_content, "field 'mTabsContent'", FrameLayout.class);
    // This lookup checks no type, so a view of any kind with this id is accepted.
    target.mTabsLayout = Utils.findRequiredView(source, R.id.selfcare_topup_tabs_layout, "field 'mTabsLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TopUpLayout target = this.target;
    // A second unbind finds target already null and throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonLogoToolbar = null;
    target.mSingleTopUpTab = null;
    target.mAutoTopUpTab = null;
    target.mLoadingLayout = null;
    target.mErrorIndicatorLayout = null;
    target.mTabsContent = null;
    target.mTabsLayout = null;
  }
}
