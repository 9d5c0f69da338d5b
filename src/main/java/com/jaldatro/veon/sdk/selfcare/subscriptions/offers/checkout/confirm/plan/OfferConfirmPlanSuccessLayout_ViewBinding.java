/*
 * Connects OfferConfirmPlanSuccessLayout's view fields to views found by id and clears them again
 * on unbind. The one-argument constructor searches the layout itself, and the two-argument form
 * searches a given source view. The target is held until unbind, which nulls every field and
 * refuses a second call.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.plan;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class OfferConfirmPlanSuccessLayout_ViewBinding implements Unbinder {
  private OfferConfirmPlanSuccessLayout target;

  @UiThread
  public OfferConfirmPlanSuccessLayout_ViewBinding(OfferConfirmPlanSuccessLayout target) {
    // The layout is both the target whose fields are set and the view tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public OfferConfirmPlanSuccessLayout_ViewBinding(OfferConfirmPlanSuccessLayout target,
      View source) {
    // Stored so unbind can later reach the fields to clear.
    this.target = target;

    // Each lookup requires a view with the given id and type, and the quoted field name identifies
    // which binding failed.
    target.mSubheadingTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_subheading, "field 'mSubheadingTextView'", TextView.class);
    target.mDateWalletTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_date, "field 'mDateWalletTextView'", TextView.class);
    target.mPaymentMethodTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_payment_method, "field 'mPaymentMethodTextView'", TextView.class);
    target.mPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_phone_number, "field 'mPhoneNumberTextView'", TextView.class);
    target.mRatePlanText = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_rate_plan, "field 'mRatePlanText'", TextView.class);
    target.mRequestedAmountTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_requested_amount, "field 'mRequestedAmountTextView'", TextView.class);
    target.mTickImageView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_tick, "field 'mTickImageView'", ImageView.class);
    target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_done_button, "field 'mDoneButton'", Button.class);
    target.mOfferHeaderLabelView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_confirm_plan_success_label_header, "field 'mOfferHeaderLabelView'", TextView.class);
  }

  @Override
  public void unbind() {
    OfferConfirmPlanSuccessLayout target = this.target;
    // A second unbind throws because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the layout's references to its views, so the layout must not use
    // them after this.
    target.mSubheadingTextView = null;
    target.mDateWalletTextView = null;
    target.mPaymentMethodTextView = null;
    target.mPhoneNumberTextView = null;
    target.mRatePlanText = null;
    target.mRequestedAmountTextView = null;
    target.mTickImageView = null;
    target.mDoneButton = null;
    target.mOfferHeaderLabelView = null;
  }
}
