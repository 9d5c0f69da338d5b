/*
 * Looks up ten child views of a CreateAutoTopUpLayout by resource id and stores each in the
 * matching field of the layout. unbind clears those fields again and can be called only once. The
 * field name strings are used only in the messages of lookup failures.
 */
package com.jaldatro.veon.sdk.finance.auto.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountEntryLayout;

public class CreateAutoTopUpLayout_ViewBinding implements Unbinder {
  private CreateAutoTopUpLayout target;

  @UiThread
  public CreateAutoTopUpLayout_ViewBinding(CreateAutoTopUpLayout target) {
    // Uses the layout itself as the root in which views are searched.
    this(target, target);
  }

  @UiThread
  public CreateAutoTopUpLayout_ViewBinding(CreateAutoTopUpLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the tree or the view is not of the
    // given class, naming the field in the message.
    target.mEditStrategyWrapperLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_edit_strategy_wrapper, "field 'mEditStrategyWrapperLayout'", RelativeLayout.class);
    target.mEditStrategyContentTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_strategy, "field 'mEditStrategyContentTextView'", TextView.class);
    target.mAmountEntry = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_amount_entry_layout, "field 'mAmountEntry'", AmountEntryLayout.class);
    target.mPaymentMeanIcon = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_icon, "field 'mPaymentMeanIcon'", ImageView.class);
    // Stored as a plain View, so only presence is checked, not the class.
    target.mPaymentMeanItemLayout = Utils.findRequiredView(source, R.id.widget_selfcare_existing_credit_card_layout, "field 'mPaymentMeanItemLayout'");
    target.mPaymentMeanCardNumberTextView = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_number_value, "field 'mPaymentMeanCardNumberTextView'", TextView.class);
    target.mPaymentMeanChangeTextView = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_change, "field 'mPaymentMeanChangeTextView'", TextView.class);
    target.mActivateButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_activate, "field 'mActivateButton'", Button.class);
    target.mAddCreditCardButtonLayout = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_enter_credit_card_button, "field 'mAddCreditCardButtonLayout'", LinearLayout.class);
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_create_terms_conditions, "field 'mTermsConditionsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAutoTopUpLayout target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so the binding no longer holds the layout.
    this.target = null;

    // Nulling each field drops the layout's references to its child views.
    target.mEditStrategyWrapperLayout = null;
    target.mEditStrategyContentTextView = null;
    target.mAmountEntry = null;
    target.mPaymentMeanIcon = null;
    target.mPaymentMeanItemLayout = null;
    target.mPaymentMeanCardNumberTextView = null;
    target.mPaymentMeanChangeTextView = null;
    target.mActivateButton = null;
    target.mAddCreditCardButtonLayout = null;
    target.mTermsConditionsTextView = null;
  }
}
