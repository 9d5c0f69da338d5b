/*
 * Looks up the dialog's TextView by id, stores it in mAcceptText, and clears it again on unbind.
 * The one-argument constructor searches the dialog itself.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PendingServiceDialog_ViewBinding implements Unbinder {
  private PendingServiceDialog target;

  @UiThread
  public PendingServiceDialog_ViewBinding(PendingServiceDialog target) {
    this(target, target);
  }

  @UiThread
  public PendingServiceDialog_ViewBinding(PendingServiceDialog target, View source) {
    this.target = target;

    // Fails if the id is absent from source or is not a TextView. The quoted field name only
    // appears in that failure message.
    target.mAcceptText = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_services_pending_dialog_text, "field 'mAcceptText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingServiceDialog target = this.target;
    // Because target is cleared first, a second unbind throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAcceptText = null;
  }
}
