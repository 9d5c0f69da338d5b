/*
 * Connects a BreakdownLayout to its views and resources with Butter Knife. The constructor looks
 * up seventeen views by id under the source view and stores them in the layout's fields, then
 * reads a colour, a pixel width and a drawable from the source's context. unbind detaches the
 * binding and nulls only the seventeen view fields. It may run once per binding: a second call
 * throws.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;

public class BreakdownLayout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a repeated call.
   */
  private BreakdownLayout target;

  @UiThread
  public BreakdownLayout_ViewBinding(BreakdownLayout target) {
    // Passing the layout as its own source means every id must be found inside the layout's own
    // view hierarchy.
    this(target, target);
  }

  @UiThread
  public BreakdownLayout_ViewBinding(BreakdownLayout target, View source) {
    this.target = target;

    // Each findRequired lookup throws an exception naming the field when the id is missing, so an
    // incomplete layout fails here rather than later with a null field; the AsType variant also
    // fails when the view is not an instance of the given class.
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    // Fields bound with plain findRequiredView get no type check and are stored as a plain View.
    target.mDashboardError = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_error, "field 'mDashboardError'");
    target.mTryAgain = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_try_again, "field 'mTryAgain'");
    target.mDashboardContent = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_content, "field 'mDashboardContent'");
    target.mBalanceLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_balance_label, "field 'mBalanceLabel'", TextView.class);
    target.mCollapsingContent = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_collapsing_content, "field 'mCollapsingContent'", AppBarLayout.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_balance, "field 'mBalance'", TextView.class);
    target.mBalanceDivider = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_balance_divider, "field 'mBalanceDivider'");
    target.mBalanceOngoingLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_balance_ongoing_label, "field 'mBalanceOngoingLabel'", TextView.class);
    target.mBalanceOngoing = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_balance_ongoing, "field 'mBalanceOngoing'", TextView.class);
    target.mTopUp = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_topup, "field 'mTopUp'", Button.class);
    target.mBundlesLabel = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_bundles_label, "field 'mBundlesLabel'");
    target.mBundlesLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_bundles, "field 'mBundlesLayout'", BundlesLayout.class);
    target.mServicesRecycler = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_service_list, "field 'mServicesRecycler'", RecyclerView.class);
    target.mCollapsingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_collapsing_layout, "field 'mCollapsingLayout'", CollapsingToolbarLayout.class);
    target.mShadowSeparator = Utils.findRequiredView(source, R.id.selfcare_dashboard_breakdown_shadow_separator, "field 'mShadowSeparator'");

    // Resources are resolved through the source view's context, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mWhiteColor = ContextCompat.getColor(context, R.color.veon_white);
    // getDimensionPixelSize converts a dp dimension to whole pixels for the current density, e.g.
    // 3dp on a density-2.0 screen yields 6.
    target.mMyVeonStripWidth = res.getDimensionPixelSize(R.dimen.width_3dp);
    target.mGreyLineBackground = ContextCompat.getDrawable(context, R.drawable.grey_line);
  }

  @CallSuper
  @Override
  public void unbind() {
    // The field is copied and cleared before the views are released, so a second call sees null
    // and throws instead of clearing twice.
    BreakdownLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The colour, pixel width and drawable set in the constructor are not cleared here and stay on
    // the layout.
    target.mVeonLogoToolbar = null;
    target.mLoadingLayout = null;
    target.mDashboardError = null;
    target.mTryAgain = null;
    target.mDashboardContent = null;
    target.mBalanceLabel = null;
    target.mCollapsingContent = null;
    target.mBalance = null;
    target.mBalanceDivider = null;
    target.mBalanceOngoingLabel = null;
    target.mBalanceOngoing = null;
    target.mTopUp = null;
    target.mBundlesLabel = null;
    target.mBundlesLayout = null;
    target.mServicesRecycler = null;
    target.mCollapsingLayout = null;
    target.mShadowSeparator = null;
  }
}
