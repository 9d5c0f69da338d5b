/*
 * Binds and clears SuccessLayout's three view fields by looking each up by id in a source view.
 */
package com.jaldatro.veon.sdk.widget.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class SuccessLayout_ViewBinding implements Unbinder {
  private SuccessLayout target;

  @UiThread
  public SuccessLayout_ViewBinding(SuccessLayout target) {
    // The layout is both the target and the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public SuccessLayout_ViewBinding(SuccessLayout target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the stated type; the string
    // names the field in that message.
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
    target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.status_sub_message, "field 'mSubMessageText'", TextView.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessLayout target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageText = null;
    target.mSubMessageText = null;
    target.mStatusButton = null;
  }
}
