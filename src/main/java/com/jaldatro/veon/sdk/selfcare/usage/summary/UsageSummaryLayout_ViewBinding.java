/*
 * Finds the layout's eight child views by resource id inside a source view, stores them in the
 * layout's fields, and later clears them. All lookups happen in the constructor. unbind nulls
 * every field and the stored target, so each binding object can be unbound exactly once.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class UsageSummaryLayout_ViewBinding implements Unbinder {
  private UsageSummaryLayout target;

  @UiThread
  public UsageSummaryLayout_ViewBinding(UsageSummaryLayout target) {
    // UsageSummaryLayout is itself a View, so the layout also serves as the root that the ids are
    // searched under.
    this(target, target);
  }

  @UiThread
  public UsageSummaryLayout_ViewBinding(UsageSummaryLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class. The
    // quoted field name only labels that error message.
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_error, "field 'mError'", OverlayErrorLayout.class);
    target.mSummaryItems = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_items, "field 'mSummaryItems'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_summary_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The three no-data views are kept as plain View, with no type check, so any view class at
    // these ids is accepted.
    target.mNoDataDelimiter = Utils.findRequiredView(source, R.id.selfcare_usage_summary_no_data_delimiter, "field 'mNoDataDelimiter'");
    target.mNoDataIcon = Utils.findRequiredView(source, R.id.selfcare_usage_summary_no_data_icon, "field 'mNoDataIcon'");
    target.mNoDataInfo = Utils.findRequiredView(source, R.id.selfcare_usage_summary_no_data_info, "field 'mNoDataInfo'");
  }

  @Override
  public void unbind() {
    UsageSummaryLayout target = this.target;
    // The target is nulled just below, so a second unbind lands here and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonLogoToolbar = null;
    target.mLoadingLayout = null;
    target.mError = null;
    target.mSummaryItems = null;
    target.mRefreshLayout = null;
    target.mNoDataDelimiter = null;
    target.mNoDataIcon = null;
    target.mNoDataInfo = null;
  }
}
