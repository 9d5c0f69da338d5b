/*
 * Fills the footer holder's get-more button from its inflated row and clears it on unbind, so the
 * holder keeps no view reference after release.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class ServiceAdapter$FooterHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.FooterHolder target;

  @UiThread
  public ServiceAdapter$FooterHolder_ViewBinding(ServiceAdapter.FooterHolder target, View source) {
    this.target = target;

    // Throws when the row lacks this id or the view is not a Button, naming the field in the
    // message.
    target.mGetMore = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_breakdown_get_more, "field 'mGetMore'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAdapter.FooterHolder target = this.target;
    // Unbinding is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetMore = null;
  }
}
