/*
 * Connects MpinHelpAlert's dismiss button field to the view with the matching id and clears it
 * again on unbind. unbind can run once; a second call throws.
 */
package com.jaldatro.veon.sdk.finance.verification.mpin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class MpinHelpAlert_ViewBinding implements Unbinder {
  private MpinHelpAlert target;

  @UiThread
  public MpinHelpAlert_ViewBinding(MpinHelpAlert target) {
    this(target, target);
  }

  @UiThread
  public MpinHelpAlert_ViewBinding(MpinHelpAlert target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView, so the layout must contain this id.
    target.mDismissButtonTextView = Utils.findRequiredViewAsType(source, R.id.finance_mpi_help_dismiss_button, "field 'mDismissButtonTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MpinHelpAlert target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDismissButtonTextView = null;
  }
}
