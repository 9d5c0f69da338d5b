/*
 * ButterKnife binding that assigns the four status views of OfferConfirmServiceSuccessLayout by id
 * and clears them again in unbind.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class OfferConfirmServiceSuccessLayout_ViewBinding implements Unbinder {
  private OfferConfirmServiceSuccessLayout target;

  @UiThread
  public OfferConfirmServiceSuccessLayout_ViewBinding(OfferConfirmServiceSuccessLayout target) {
    // Uses the layout itself as the root that is searched for the views.
    this(target, target);
  }

  @UiThread
  public OfferConfirmServiceSuccessLayout_ViewBinding(OfferConfirmServiceSuccessLayout target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, naming the
    // field in the message.
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
    target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.status_sub_message, "field 'mSubMessageText'", TextView.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferConfirmServiceSuccessLayout target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the layout's references to its child views.
    target.mMessageText = null;
    target.mSubMessageText = null;
    target.mStatusButton = null;
    target.mStatusIcon = null;
  }
}
