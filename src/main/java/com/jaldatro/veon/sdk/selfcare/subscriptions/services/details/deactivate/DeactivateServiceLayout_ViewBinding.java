/*
 * Fills the view fields of a DeactivateServiceLayout by looking up each one by id in a source
 * view, and reads the conflict padding from resources; unbind later sets the view fields back to
 * null. The one-argument constructor searches inside the layout itself.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class DeactivateServiceLayout_ViewBinding implements Unbinder {
  private DeactivateServiceLayout target;

  @UiThread
  public DeactivateServiceLayout_ViewBinding(DeactivateServiceLayout target) {
    this(target, target);
  }

  @UiThread
  public DeactivateServiceLayout_ViewBinding(DeactivateServiceLayout target, View source) {
    this.target = target;

    // Utils.findRequiredView and findRequiredViewAsType fail when an id is absent or has the wrong
    // type, and name the field from the quoted text in their error.
    target.mTooltip = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_services_deactivate_tooltip, "field 'mTooltip'", TextView.class);
    target.mConflictsWrapper = Utils.findRequiredView(source, R.id.selfcare_subscriptions_services_deactivate_conflicts_wrapper, "field 'mConflictsWrapper'");
    target.mCancel = Utils.findRequiredView(source, R.id.selfcare_subscriptions_services_deactivate_cancel, "field 'mCancel'");
    target.mConfirm = Utils.findRequiredView(source, R.id.selfcare_subscriptions_services_deactivate_confirm, "field 'mConfirm'");
    target.mNext = Utils.findRequiredView(source, R.id.selfcare_subscriptions_services_deactivate_next, "field 'mNext'");
    target.mConflictList = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_services_deactivate_conflicts_list, "field 'mConflictList'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts padding_8dp to whole pixels for the current screen density.
    target.mConflictPadding = res.getDimensionPixelSize(R.dimen.padding_8dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeactivateServiceLayout target = this.target;
    // target is cleared before the fields, so a second unbind always reaches this throw;
    // mConflictPadding is a primitive and is left unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTooltip = null;
    target.mConflictsWrapper = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mNext = null;
    target.mConflictList = null;
  }
}
