/*
 * Binds GlanceLayout's ten view fields by resource id, and clears them again. The constructors
 * search the given source view, which in the one-argument form is the layout itself. They use
 * Butterknife's required-view helpers, which fail when an id is missing or, for the typed fields,
 * when the view is not of the requested class. unbind clears the target reference and then every
 * field, so a second call throws IllegalStateException.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class GlanceLayout_ViewBinding implements Unbinder {
  private GlanceLayout target;

  @UiThread
  public GlanceLayout_ViewBinding(GlanceLayout target) {
    // Searching the target itself works because GlanceLayout is the parent of the views being
    // looked up.
    this(target, target);
  }

  @UiThread
  public GlanceLayout_ViewBinding(GlanceLayout target, View source) {
    this.target = target;

    // Each string names the field in the failure message that is raised when the id is not found.
    target.mGlanceWrapper = Utils.findRequiredView(source, R.id.selfcare_dashboard_glance_wrapper, "field 'mGlanceWrapper'");
    target.mDataWarning = Utils.findRequiredView(source, R.id.selfcare_dashboard_glance_data_warning, "field 'mDataWarning'");
    // mData, mMinutes, mSms, mBalance and mLoading are looked up with a type check. The wrapper,
    // warning and try-again views stay plain Views.
    target.mData = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_glance_data, "field 'mData'", TextView.class);
    target.mMinutesWarning = Utils.findRequiredView(source, R.id.selfcare_dashboard_glance_minutes_warning, "field 'mMinutesWarning'");
    target.mMinutes = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_glance_minutes, "field 'mMinutes'", TextView.class);
    target.mSmsWarning = Utils.findRequiredView(source, R.id.selfcare_dashboard_glance_sms_warning, "field 'mSmsWarning'");
    target.mSms = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_glance_sms, "field 'mSms'", TextView.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_glance_balance, "field 'mBalance'", TextView.class);
    target.mTryAgain = Utils.findRequiredView(source, R.id.selfcare_dashboard_glance_try_again, "field 'mTryAgain'");
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_glance_loading, "field 'mLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlanceLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing target before the fields makes any repeated unbind fail at the check above instead
    // of clearing the fields a second time.
    this.target = null;

    target.mGlanceWrapper = null;
    target.mDataWarning = null;
    target.mData = null;
    target.mMinutesWarning = null;
    target.mMinutes = null;
    target.mSmsWarning = null;
    target.mSms = null;
    target.mBalance = null;
    target.mTryAgain = null;
    target.mLoading = null;
  }
}
