/*
 * Binds the three child views of an AutoTopUpStatusLayout by id through ButterKnife and clears
 * them on unbind. findRequiredViewAsType throws when a view is missing or has another type, so a
 * layout that drops one of these ids fails as soon as it is bound.
 */
package com.jaldatro.veon.sdk.finance.auto.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AutoTopUpStatusLayout_ViewBinding implements Unbinder {
  private AutoTopUpStatusLayout target;

  @UiThread
  public AutoTopUpStatusLayout_ViewBinding(AutoTopUpStatusLayout target) {
    // Uses the layout itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public AutoTopUpStatusLayout_ViewBinding(AutoTopUpStatusLayout target, View source) {
    this.target = target;

    target.mSubStatusText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_status_subtext, "field 'mSubStatusText'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_status_text, "field 'mStatusText'", TextView.class);
    target.mStatusImage = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_status_image, "field 'mStatusImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoTopUpStatusLayout target = this.target;
    // unbind works once: the field is nulled on the next line, so a second call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubStatusText = null;
    target.mStatusText = null;
    target.mStatusImage = null;
  }
}
