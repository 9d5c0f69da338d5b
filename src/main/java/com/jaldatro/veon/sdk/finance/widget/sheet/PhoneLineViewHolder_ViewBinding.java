/*
 * Looks up a row's number wrapper and number text by id for a PhoneLineViewHolder, and nulls both
 * fields on unbind.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PhoneLineViewHolder_ViewBinding implements Unbinder {
  private PhoneLineViewHolder target;

  @UiThread
  public PhoneLineViewHolder_ViewBinding(PhoneLineViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either view is missing from the row layout or has another
    // type.
    target.mPhoneNumberWrapper = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_wrapper, "field 'mPhoneNumberWrapper'", ViewGroup.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_text, "field 'mPhoneNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLineViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumberWrapper = null;
    target.mPhoneNumberText = null;
  }
}
