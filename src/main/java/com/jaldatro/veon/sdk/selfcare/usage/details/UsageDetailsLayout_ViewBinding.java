/*
 * Looks up the layout's child views by id and assigns them to the layout's view fields, then
 * clears those fields again in unbind. The constructor expects every listed id to exist in the
 * source view with the stated type, and unbind may run only once per binding.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class UsageDetailsLayout_ViewBinding implements Unbinder {
  private UsageDetailsLayout target;

  @UiThread
  public UsageDetailsLayout_ViewBinding(UsageDetailsLayout target) {
    // With no separate source, the layout itself is searched for its child views.
    this(target, target);
  }

  @UiThread
  public UsageDetailsLayout_ViewBinding(UsageDetailsLayout target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout without one of these ids cannot be bound.
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_error, "field 'mError'", OverlayErrorLayout.class);
    // mContent is a plain View, so only its presence is checked, not its type.
    target.mContent = Utils.findRequiredView(source, R.id.selfcare_usage_details_content, "field 'mContent'");
    target.mDetailsTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_title, "field 'mDetailsTitle'", TextView.class);
    target.mDetailsFilterDays = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_filter_days, "field 'mDetailsFilterDays'", TextView.class);
    target.mDetailsItems = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_items, "field 'mDetailsItems'", RecyclerView.class);
    target.mTotalCostTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_total_cost_title, "field 'mTotalCostTitle'", TextView.class);
    target.mTotalCostValue = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_total_cost_value, "field 'mTotalCostValue'", TextView.class);
    target.mOtherAmountWrapper = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_content_total_other_cost_wrapper, "field 'mOtherAmountWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UsageDetailsLayout target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the layout's view fields are null, and any code in the layout that reads them
    // gets null until it is bound again.
    target.mVeonLogoToolbar = null;
    target.mLoadingLayout = null;
    target.mError = null;
    target.mContent = null;
    target.mDetailsTitle = null;
    target.mDetailsFilterDays = null;
    target.mDetailsItems = null;
    target.mTotalCostTitle = null;
    target.mTotalCostValue = null;
    target.mOtherAmountWrapper = null;
  }
}
