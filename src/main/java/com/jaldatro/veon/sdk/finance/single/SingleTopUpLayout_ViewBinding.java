/*
 * Finds six child views by id in a source view and stores each, cast to its required type, in the
 * matching field of SingleTopUpLayout. That gives the layout its phone number entry, amount entry,
 * payment option, terms text, save-card checkbox and top-up button layout. unbind nulls all six
 * fields and drops the target, so it can run only once.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountEntryLayout;
import com.jaldatro.veon.sdk.finance.widget.paymentoption.PaymentOptionLayout;

public class SingleTopUpLayout_ViewBinding implements Unbinder {
  private SingleTopUpLayout target;

  @UiThread
  public SingleTopUpLayout_ViewBinding(SingleTopUpLayout target) {
    // The layout is both the target and the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public SingleTopUpLayout_ViewBinding(SingleTopUpLayout target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type, and the
    // quoted field name appears in the error. So the layout resource must contain all six ids.
    target.mPhoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_phone_number_layout, "field 'mPhoneNumberLayout'", PhoneNumberLayout.class);
    target.mAmountEntry = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_amount_entry_layout, "field 'mAmountEntry'", AmountEntryLayout.class);
    target.mPaymentOptionLayout = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_existing_credit_card_layout, "field 'mPaymentOptionLayout'", PaymentOptionLayout.class);
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_terms_and_conditions, "field 'mTermsConditionsTextView'", TextView.class);
    target.mSaveCreditCardCheckBox = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_save_credit_card, "field 'mSaveCreditCardCheckBox'", AppCompatCheckBox.class);
    // The button layout is bound as the SingleTopUpButtonLayout class, so the view with this id
    // must be that class or a subclass.
    target.mSingleTopUpButtonLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_top_up_button_layout, "field 'mSingleTopUpButtonLayout'", SingleTopUpButtonLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleTopUpLayout target = this.target;
    // Clearing target first turns any repeated unbind into an IllegalStateException instead of a
    // silent second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing all six references lets the layout stop holding the views once unbound.
    target.mPhoneNumberLayout = null;
    target.mAmountEntry = null;
    target.mPaymentOptionLayout = null;
    target.mTermsConditionsTextView = null;
    target.mSaveCreditCardCheckBox = null;
    target.mSingleTopUpButtonLayout = null;
  }
}
