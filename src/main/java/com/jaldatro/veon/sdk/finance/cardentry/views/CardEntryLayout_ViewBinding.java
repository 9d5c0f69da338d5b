/*
 * Finds the card entry layout's child views by resource id inside a source view, casts them to the
 * expected types and stores them in the layout's fields, then reads two colours from resources. It
 * must be built once the views exist, since every lookup is required. unbind clears the view
 * fields and can run only once, because it nulls its own target before clearing.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.finance.cardentry.R;

public class CardEntryLayout_ViewBinding implements Unbinder {
  private CardEntryLayout target;

  @UiThread
  public CardEntryLayout_ViewBinding(CardEntryLayout target) {
    // The layout itself is used as the view tree to search, so every id below must be inside the
    // layout's own hierarchy.
    this(target, target);
  }

  @UiThread
  public CardEntryLayout_ViewBinding(CardEntryLayout target, View source) {
    this.target = target;

    // A required lookup fails with a message naming the field when the id is absent or the view is
    // of another type, so a renamed id or a changed widget class shows up here at bind time.
    target.mCardIconView = Utils.findRequiredViewAsType(source, R.id.cardIconView, "field 'mCardIconView'", CardIconView.class);
    target.mCardNumberEditText = Utils.findRequiredViewAsType(source, R.id.creditCardNumberEditText, "field 'mCardNumberEditText'", CreditCardEditText.class);
    target.mExpirationMonthEditText = Utils.findRequiredViewAsType(source, R.id.expirationMonthEditText, "field 'mExpirationMonthEditText'", CreditCardEditText.class);
    // The date separator is bound as a plain EditText, unlike the other entry fields, which must
    // be CreditCardEditText.
    target.mDateSeparatorEditText = Utils.findRequiredViewAsType(source, R.id.expirationForwardFlashEditText, "field 'mDateSeparatorEditText'", EditText.class);
    target.mExpirationYearEditText = Utils.findRequiredViewAsType(source, R.id.expirationYearEditText, "field 'mExpirationYearEditText'", CreditCardEditText.class);
    target.mCvvEditText = Utils.findRequiredViewAsType(source, R.id.cvvEditText, "field 'mCvvEditText'", CreditCardEditText.class);
    target.mExtraFieldsLinearLayout = Utils.findRequiredViewAsType(source, R.id.extraFieldsLinearLayout, "field 'mExtraFieldsLinearLayout'", LinearLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error, "field 'mErrorView'", TextView.class);
    // These four are bound as plain View, so only View methods can be called on them without a
    // cast.
    target.mCardEntryWrapper = Utils.findRequiredView(source, R.id.card_entry_wrapper, "field 'mCardEntryWrapper'");
    target.mActionNextView = Utils.findRequiredView(source, R.id.action_next, "field 'mActionNextView'");
    target.mActionScanView = Utils.findRequiredView(source, R.id.action_scan, "field 'mActionScanView'");
    target.mActionInfoView = Utils.findRequiredView(source, R.id.action_info, "field 'mActionInfoView'");

    // Colours are resolved through the source view's context, so they come from that context's
    // resources and theme.
    Context context = source.getContext();
    target.mCardEntryTextColor = ContextCompat.getColor(context, R.color.card_entry_text_color);
    target.mCardEntryHintTextColor = ContextCompat.getColor(context, R.color.card_entry_hint_text);
  }

  @Override
  @CallSuper public void unbind() {
    // Reading and nulling this.target before clearing makes a second unbind throw instead of
    // silently running again.
    CardEntryLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the two colour ints keep their values.
    target.mCardIconView = null;
    target.mCardNumberEditText = null;
    target.mExpirationMonthEditText = null;
    target.mDateSeparatorEditText = null;
    target.mExpirationYearEditText = null;
    target.mCvvEditText = null;
    target.mExtraFieldsLinearLayout = null;
    target.mErrorView = null;
    target.mCardEntryWrapper = null;
    target.mActionNextView = null;
    target.mActionScanView = null;
    target.mActionInfoView = null;
  }
}
