/*
 * Looks up the LinearLayout that holds the subscription rows by id inside the source view and
 * assigns it to the layout's field. unbind drops that reference once and rejects a second call
 * with IllegalStateException.
 */
package com.jaldatro.veon.sdk.finance.auto.subscriptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AutoTopUpStrategySubscriptionsLayout_ViewBinding implements Unbinder {
  private AutoTopUpStrategySubscriptionsLayout target;

  @UiThread
  public AutoTopUpStrategySubscriptionsLayout_ViewBinding(AutoTopUpStrategySubscriptionsLayout target) {
    // The layout is both the target and the root for the lookup.
    this(target, target);
  }

  @UiThread
  public AutoTopUpStrategySubscriptionsLayout_ViewBinding(AutoTopUpStrategySubscriptionsLayout target,
      View source) {
    this.target = target;

    // Throws if the id is absent or if the view is not a LinearLayout.
    target.mSubscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_auto_topup_create_subscriptions_layout, "field 'mSubscriptionsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoTopUpStrategySubscriptionsLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscriptionsLayout = null;
  }
}
