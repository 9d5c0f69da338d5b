/*
 * Assigns each @BindView field of SubscriptionStateLayout by looking up its id under a source
 * view, and clears those fields again on unbind. The one-argument constructor searches the
 * layout's own children. unbind nulls every field and may run only once.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class SubscriptionStateLayout_ViewBinding implements Unbinder {
  private SubscriptionStateLayout target;

  @UiThread
  public SubscriptionStateLayout_ViewBinding(SubscriptionStateLayout target) {
    // The layout itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public SubscriptionStateLayout_ViewBinding(SubscriptionStateLayout target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent. The AsType
    // variant also requires the found view to be a TextView.
    target.mStateContainer = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_subscription_state, "field 'mStateContainer'");
    target.mStateTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_subscription_state_title, "field 'mStateTitle'", TextView.class);
    target.mStateDivider = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_subscription_state_divider, "field 'mStateDivider'");
    target.mStateInfo = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_subscription_state_info, "field 'mStateInfo'", TextView.class);
    target.mBlockedIcon = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_subscription_state_blocked_icon, "field 'mBlockedIcon'");
    target.mBlockedTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_subscription_state_blocked_title, "field 'mBlockedTitle'", TextView.class);
    target.mBlockedInfo = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_subscription_state_blocked_info, "field 'mBlockedInfo'", TextView.class);
    target.mTryAgain = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_subscription_state_blocked_try_again, "field 'mTryAgain'");
  }

  @Override
  public void unbind() {
    SubscriptionStateLayout target = this.target;
    // Clearing target first makes a second unbind fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields nulled, any later setState or onTryAgain call on the layout throws a
    // NullPointerException.
    target.mStateContainer = null;
    target.mStateTitle = null;
    target.mStateDivider = null;
    target.mStateInfo = null;
    target.mBlockedIcon = null;
    target.mBlockedTitle = null;
    target.mBlockedInfo = null;
    target.mTryAgain = null;
  }
}
