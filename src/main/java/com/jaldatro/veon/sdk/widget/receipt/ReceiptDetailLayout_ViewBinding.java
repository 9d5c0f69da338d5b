/*
 * Butter Knife binding for ReceiptDetailLayout. The constructor finds each @BindView child by id
 * within the source view and writes it into the target's fields, and unbind clears those fields
 * again. Required lookups fail when a child is missing, and typed lookups also check the view's
 * class; both name the affected field in the error message. The one-argument constructor searches
 * the layout itself.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public final class ReceiptDetailLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already used.
   */
  private ReceiptDetailLayout target;

  @UiThread
  public ReceiptDetailLayout_ViewBinding(ReceiptDetailLayout target) {
    // Uses the target as its own search root, so lookups cover the children inflated into the
    // layout.
    this(target, target);
  }

  @UiThread
  public ReceiptDetailLayout_ViewBinding(ReceiptDetailLayout target, View source) {
    this.target = target;

    // The two tabs and the two input layouts are held as plain View and need no type check; the
    // edit texts, prefix and toolbar are checked against their declared classes.
    target.mWidgetEditReceiptPreferenceEmailTab = Utils.findRequiredView(source, R.id.widget_edit_receipt_preference_email_tab, "field 'mWidgetEditReceiptPreferenceEmailTab'");
    target.mWidgetEditReceiptPreferenceMobileTab = Utils.findRequiredView(source, R.id.widget_edit_receipt_preference_mobile_tab, "field 'mWidgetEditReceiptPreferenceMobileTab'");
    target.mWidgetEditReceiptPreferenceEmailEditText = Utils.findRequiredViewAsType(source, R.id.widget_edit_receipt_preference_email_edit_text, "field 'mWidgetEditReceiptPreferenceEmailEditText'", TextInputEditText.class);
    target.mWidgetEditReceiptPreferenceEmailInputLayout = Utils.findRequiredView(source, R.id.widget_edit_receipt_preference_email_input_layout, "field 'mWidgetEditReceiptPreferenceEmailInputLayout'");
    target.mWidgetEditReceiptPreferenceMsisdnEditText = Utils.findRequiredViewAsType(source, R.id.widget_edit_receipt_preference_msisdn_edit_text, "field 'mWidgetEditReceiptPreferenceMsisdnEditText'", TextInputEditText.class);
    target.mWidgetEditReceiptPreferenceMsisdnInputLayout = Utils.findRequiredView(source, R.id.widget_edit_receipt_preference_msisdn_input_layout, "field 'mWidgetEditReceiptPreferenceMsisdnInputLayout'");
    target.mWidgetEditReceiptPreferenceMsisdnPrefix = Utils.findRequiredViewAsType(source, R.id.widget_edit_receipt_preference_msisdn_prefix, "field 'mWidgetEditReceiptPreferenceMsisdnPrefix'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.widget_edit_receipt_preference_toolbar, "field 'mToolbar'", VeonToolbar.class);
  }

  @Override
  public void unbind() {
    ReceiptDetailLayout target = this.target;
    // A second unbind throws, because target is set to null below before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the layout's references to each bound child view.
    target.mWidgetEditReceiptPreferenceEmailTab = null;
    target.mWidgetEditReceiptPreferenceMobileTab = null;
    target.mWidgetEditReceiptPreferenceEmailEditText = null;
    target.mWidgetEditReceiptPreferenceEmailInputLayout = null;
    target.mWidgetEditReceiptPreferenceMsisdnEditText = null;
    target.mWidgetEditReceiptPreferenceMsisdnInputLayout = null;
    target.mWidgetEditReceiptPreferenceMsisdnPrefix = null;
    target.mToolbar = null;
  }
}
