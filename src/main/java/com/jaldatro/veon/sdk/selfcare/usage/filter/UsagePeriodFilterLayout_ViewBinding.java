/*
 * Binder that fills the five view fields of UsagePeriodFilterLayout from a source view and clears
 * them again on unbind. The target reference also records whether binding is active: the
 * constructor sets it and unbind nulls it, so a second unbind throws instead of passing silently.
 */
package com.jaldatro.veon.sdk.selfcare.usage.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class UsagePeriodFilterLayout_ViewBinding implements Unbinder {
  private UsagePeriodFilterLayout target;

  @UiThread
  public UsagePeriodFilterLayout_ViewBinding(UsagePeriodFilterLayout target) {
    // Searches the layout itself as the view tree, for the case where the target is its own root.
    this(target, target);
  }

  @UiThread
  public UsagePeriodFilterLayout_ViewBinding(UsagePeriodFilterLayout target, View source) {
    this.target = target;

    // findRequiredView throws when an id is absent from source, and the field description goes
    // into the message.
    target.mCancel = Utils.findRequiredView(source, R.id.selfcare_usage_period_filter_cancel, "field 'mCancel'");
    target.mFilterTenDays = Utils.findRequiredView(source, R.id.selfcare_usage_period_filter_ten_days, "field 'mFilterTenDays'");
    target.mFilterThirtyDays = Utils.findRequiredView(source, R.id.selfcare_usage_period_filter_thirty_days, "field 'mFilterThirtyDays'");
    target.mFilterThisMonth = Utils.findRequiredView(source, R.id.selfcare_usage_period_filter_this_month, "field 'mFilterThisMonth'");
    target.mFilterLastMonth = Utils.findRequiredView(source, R.id.selfcare_usage_period_filter_last_month, "field 'mFilterLastMonth'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UsagePeriodFilterLayout target = this.target;
    // Because target is nulled right after this check, any repeated call fails here rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mFilterTenDays = null;
    target.mFilterThirtyDays = null;
    target.mFilterThisMonth = null;
    target.mFilterLastMonth = null;
  }
}
