/*
 * Connects an OffersCheckoutLayout to the child views of its inflated checkout hierarchy through
 * Butter Knife. The constructor looks up twenty-one views by resource id and stores each one in a
 * package-visible field of the target. unbind() later sets every one of those fields back to null.
 * The target's fields are usable only between construction and unbind(). unbind() may run once,
 * because the stored target reference also marks whether the bindings are live.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public final class OffersCheckoutLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value means the bindings were already
   * released.
   */
  private OffersCheckoutLayout target;

  @UiThread
  public OffersCheckoutLayout_ViewBinding(OffersCheckoutLayout target) {
    // Uses the layout itself as the root to search, so every id below must lie inside the layout's
    // own view tree.
    this(target, target);
  }

  @UiThread
  public OffersCheckoutLayout_ViewBinding(OffersCheckoutLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view found is not of
    // the given class. The quoted field description appears only in that exception's message, so a
    // layout missing any of these ids cannot be bound at all.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_checkout_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_checkout_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mOfferTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_checkout_subtitle, "field 'mOfferTitle'", TextView.class);
    target.mUserMsisdn = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_msisdn, "field 'mUserMsisdn'", TextView.class);
    target.mOfferPrice = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_price_value, "field 'mOfferPrice'", TextView.class);
    target.mOfferRecurrence = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_price_recurrence, "field 'mOfferRecurrence'", TextView.class);
    // findRequiredView checks only that the view is present, not its type, so this field and the
    // others filled the same way receive a plain View.
    target.mOfferConflicts = Utils.findRequiredView(source, R.id.selfcare_subscriptions_offers_checkout_conflicts_label, "field 'mOfferConflicts'");
    target.mOfferConflictsList = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_conflicts, "field 'mOfferConflictsList'", LinearLayout.class);
    target.mOfferTransferFee = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_transfer_value, "field 'mOfferTransferFee'", TextView.class);
    target.mOrderTerms = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_tos, "field 'mOrderTerms'", TextView.class);
    target.mAcceptTerms = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_checkout_agree_to_terms_and_conditions, "field 'mAcceptTerms'", CheckBox.class);
    target.mConfirmCheckout = Utils.findRequiredView(source, R.id.selfcare_subscription_offers_checkout_confirm, "field 'mConfirmCheckout'");
    target.mOfferPriceLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_price_label, "field 'mOfferPriceLabel'", TextView.class);
    target.mOfferTransferFeeLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_transfer_label, "field 'mOfferTransferFeeLabel'", TextView.class);
    target.mOfferTransferFeeLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_checkout_transfer_layout, "field 'mOfferTransferFeeLayout'", LinearLayout.class);
    target.mAccountBalanceWrapper = Utils.findRequiredView(source, R.id.selfcare_subscriptions_checkout_account_balance, "field 'mAccountBalanceWrapper'");
    target.mBalanceWarning = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_checkout_balance_warning, "field 'mBalanceWarning'", TextView.class);
    target.mAccountBalanceView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_checkout_balance_amount, "field 'mAccountBalanceView'", TextView.class);
    target.mCheckoutTopUp = Utils.findRequiredView(source, R.id.selfcare_subscriptions_checkout_topup, "field 'mCheckoutTopUp'");
    target.mCheckoutPaymentDetailsLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_subscription_offers_checkout_payment_details_label, "field 'mCheckoutPaymentDetailsLabel'", TextView.class);
    target.mCheckoutPaymentDivider = Utils.findRequiredView(source, R.id.selfcare_subscriptions_offers_checkout_payment_divider, "field 'mCheckoutPaymentDivider'");
  }

  @Override
  public void unbind() {
    OffersCheckoutLayout target = this.target;
    // A second call to unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding object stops holding the layout
    // once unbinding starts.
    this.target = null;

    // Nulling each field drops the layout's references to its child views; the layout must not
    // read these fields after this point.
    target.mLoadingLayout = null;
    target.mVeonSimpleToolbar = null;
    target.mOfferTitle = null;
    target.mUserMsisdn = null;
    target.mOfferPrice = null;
    target.mOfferRecurrence = null;
    target.mOfferConflicts = null;
    target.mOfferConflictsList = null;
    target.mOfferTransferFee = null;
    target.mOrderTerms = null;
    target.mAcceptTerms = null;
    target.mConfirmCheckout = null;
    target.mOfferPriceLabel = null;
    target.mOfferTransferFeeLabel = null;
    target.mOfferTransferFeeLayout = null;
    target.mAccountBalanceWrapper = null;
    target.mBalanceWarning = null;
    target.mAccountBalanceView = null;
    target.mCheckoutTopUp = null;
    target.mCheckoutPaymentDetailsLabel = null;
    target.mCheckoutPaymentDivider = null;
  }
}
