/*
 * ButterKnife binding for the confirmation dialog's cancel and confirm text views: it looks them
 * up by id when constructed and clears them on unbind.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class DeleteAutoTopUpDialog_ViewBinding implements Unbinder {
  private DeleteAutoTopUpDialog target;

  @UiThread
  public DeleteAutoTopUpDialog_ViewBinding(DeleteAutoTopUpDialog target) {
    this(target, target);
  }

  @UiThread
  public DeleteAutoTopUpDialog_ViewBinding(DeleteAutoTopUpDialog target, View source) {
    this.target = target;

    // Fails with an error naming the field if a button id is absent from the bound layout or the
    // view is not a TextView.
    target.mDeactivateNoButtonTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_deactivate_button_cancel, "field 'mDeactivateNoButtonTextView'", TextView.class);
    target.mDeactivateYesButtonTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_current_deactivate_button_ok, "field 'mDeactivateYesButtonTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAutoTopUpDialog target = this.target;
    // A repeated unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeactivateNoButtonTextView = null;
    target.mDeactivateYesButtonTextView = null;
  }
}
