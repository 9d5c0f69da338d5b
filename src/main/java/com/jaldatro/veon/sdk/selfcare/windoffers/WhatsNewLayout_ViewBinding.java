/*
 * Links the four screen-level views of a WhatsNewLayout to its fields by id and clears them again.
 * The one-argument constructor searches inside the layout itself, so the ids must belong to its
 * own child views. unbind nulls the fields and may run only once per binding.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class WhatsNewLayout_ViewBinding implements Unbinder {
  private WhatsNewLayout target;

  @UiThread
  public WhatsNewLayout_ViewBinding(WhatsNewLayout target) {
    // Uses the layout as its own search root, so this fits when the layout's own content is
    // already inflated.
    this(target, target);
  }

  @UiThread
  public WhatsNewLayout_ViewBinding(WhatsNewLayout target, View source) {
    this.target = target;

    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mWhatsNewList = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_list, "field 'mWhatsNewList'", RecyclerView.class);
    target.mWhatsNewError = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_whatsnew_error, "field 'mWhatsNewError'", OverlayErrorLayout.class);
  }

  @Override
  public void unbind() {
    WhatsNewLayout target = this.target;
    // target is the bound-once flag: null means unbind has already run, and a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonLogoToolbar = null;
    target.mLoadingLayout = null;
    target.mWhatsNewList = null;
    target.mWhatsNewError = null;
  }
}
