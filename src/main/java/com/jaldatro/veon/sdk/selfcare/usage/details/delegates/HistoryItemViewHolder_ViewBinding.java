/*
 * Connects HistoryItemViewHolder to its row layout and resources. The constructor looks up each
 * required child view by id and assigns it to the holder field of the same name. It then loads the
 * seven icon drawables through ContextCompat, using the source view's context. unbind reverses
 * only the view lookups: it nulls the view fields and leaves the drawables in place.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private HistoryItemViewHolder target;

  @UiThread
  public HistoryItemViewHolder_ViewBinding(HistoryItemViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from the inflated layout and names the field
    // in its message. A layout that drops one of these ids therefore fails when the binding is
    // built, not during bind.
    target.mDivider = Utils.findRequiredView(source, R.id.selfcare_usage_details_history_item_divider, "field 'mDivider'");
    // The typed lookup also casts to the given class, so the view at this id must be an ImageView;
    // the same holds for the TextView and LinearLayout lookups below.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_icon, "field 'mIcon'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_time, "field 'mTime'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_title, "field 'mTitle'", TextView.class);
    target.mMsisdn = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_msisdn, "field 'mMsisdn'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_value, "field 'mValue'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_info, "field 'mInfo'", TextView.class);
    target.mCost = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_cost, "field 'mCost'", TextView.class);
    target.mCostBreakdowns = Utils.findRequiredView(source, R.id.selfcare_usage_details_history_item_cost_breakdowns, "field 'mCostBreakdowns'");
    target.mCostBreakdownTitles = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_cost_breakdowns_titles, "field 'mCostBreakdownTitles'", LinearLayout.class);
    target.mCostBreakdownsValues = Utils.findRequiredViewAsType(source, R.id.selfcare_usage_details_history_item_cost_breakdowns_values, "field 'mCostBreakdownsValues'", LinearLayout.class);
    // Drawables are resolved from the inflated view's context, so they follow that context's theme
    // and configuration.
    Context context = source.getContext();
    target.mIconData = ContextCompat.getDrawable(context, R.drawable.ic_bundle_data_small);
    target.mIconExtra = ContextCompat.getDrawable(context, R.drawable.ic_usage_extra);
    target.mIconSms = ContextCompat.getDrawable(context, R.drawable.ic_bundle_sms_small);
    target.mIconTopup = ContextCompat.getDrawable(context, R.drawable.ic_usage_top_up);
    target.mIconCallMade = ContextCompat.getDrawable(context, R.drawable.ic_usage_call_made);
    target.mIconCallReceived = ContextCompat.getDrawable(context, R.drawable.ic_usage_call_received);
    target.mIconCall = ContextCompat.getDrawable(context, R.drawable.ic_bundle_phone_small);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDivider = null;
    target.mIcon = null;
    target.mTime = null;
    target.mTitle = null;
    target.mMsisdn = null;
    target.mValue = null;
    target.mInfo = null;
    target.mCost = null;
    target.mCostBreakdowns = null;
    target.mCostBreakdownTitles = null;
    target.mCostBreakdownsValues = null;
  }
}
