/*
 * Connects a service row's holder to its views and resources. The constructor looks up six views
 * in the inflated row by id and reads a warning color and a card margin from the row's context.
 * unbind clears the view fields again. Each lookup throws when the id is missing or the view has
 * the wrong class, so a layout mismatch fails when the holder is created rather than later, at
 * bind time.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class ServiceAdapter$ServiceHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.ServiceHolder target;

  @UiThread
  public ServiceAdapter$ServiceHolder_ViewBinding(ServiceAdapter.ServiceHolder target, View source) {
    this.target = target;

    target.mServiceNameTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_service_name, "field 'mServiceNameTextView'", TextView.class);
    target.mServiceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_service_description, "field 'mServiceDescriptionTextView'", TextView.class);
    target.mServiceProgressBar = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_service_progress, "field 'mServiceProgressBar'", ProgressBar.class);
    target.mServiceTotalAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_service_total_amount, "field 'mServiceTotalAmountTextView'", TextView.class);
    target.mServiceRemainingAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_service_remaining_amount, "field 'mServiceRemainingAmountTextView'", TextView.class);
    target.mServiceEventTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_service_event, "field 'mServiceEventTextView'", TextView.class);
    // Both values come from the row view's context, so they follow its theme and density. The
    // margin is converted to whole pixels: 16dp at density 2.0 gives 32.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mWarningColor = ContextCompat.getColor(context, R.color.veon_red);
    target.mCardMargins = res.getDimensionPixelSize(R.dimen.margin_16dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAdapter.ServiceHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the int color and margin stay as plain values.
    target.mServiceNameTextView = null;
    target.mServiceDescriptionTextView = null;
    target.mServiceProgressBar = null;
    target.mServiceTotalAmountTextView = null;
    target.mServiceRemainingAmountTextView = null;
    target.mServiceEventTextView = null;
  }
}
