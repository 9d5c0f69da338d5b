/*
 * Fills the dialog's button field with the required view whose id is button in the given source
 * view, and unbind nulls it again; unbind drops the target reference first, so a second call
 * throws IllegalStateException.
 */
package com.solrevik.button.stories.common.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class SmsOutWelcomeDialog_ViewBinding implements Unbinder {
  private SmsOutWelcomeDialog target;

  @UiThread
  public SmsOutWelcomeDialog_ViewBinding(SmsOutWelcomeDialog target, View source) {
    this.target = target;

    target.button = Utils.findRequiredView(source, R.id.button, "field 'button'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsOutWelcomeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
  }
}
