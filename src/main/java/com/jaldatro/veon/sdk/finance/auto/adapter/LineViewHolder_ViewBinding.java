/*
 * Attaches LineViewHolder's wrapper and phone-number text fields to the views with the matching
 * ids, and clears both on unbind; a missing or mistyped view makes the lookup fail, naming the
 * field.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class LineViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null so a repeat call is detected.
   */
  private LineViewHolder target;

  @UiThread
  public LineViewHolder_ViewBinding(LineViewHolder target, View source) {
    this.target = target;

    target.mPhoneNumberWrapper = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_wrapper, "field 'mPhoneNumberWrapper'", ViewGroup.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_topup_lines_bottom_sheet_phone_number_text, "field 'mPhoneNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineViewHolder target = this.target;
    // Calling unbind twice throws rather than clearing the fields of a holder already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumberWrapper = null;
    target.mPhoneNumberText = null;
  }
}
