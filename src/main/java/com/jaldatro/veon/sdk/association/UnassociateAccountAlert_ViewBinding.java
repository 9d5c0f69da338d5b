/*
 * Connects the alert's cancel, unlink and header text views to its fields by id, and clears all
 * three on unbind. Each instance binds one target and can be unbound once.
 */
package com.jaldatro.veon.sdk.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class UnassociateAccountAlert_ViewBinding implements Unbinder {

  private UnassociateAccountAlert target;

  @UiThread
  public UnassociateAccountAlert_ViewBinding(UnassociateAccountAlert target) {
    // The alert itself serves as the source, so lookups search its own child views.
    this(target, target);
  }

  @UiThread
  public UnassociateAccountAlert_ViewBinding(UnassociateAccountAlert target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a TextView, naming the field in the error.
    target.mCancelButtonTextView = Utils.findRequiredViewAsType(source,
        R.id.association_unassociate_button_cancel, "field 'mCancelButtonTextView'", TextView.class);
    target.mUnlinkButtonTextView = Utils.findRequiredViewAsType(source,
        R.id.association_unassociate_button_unlink, "field 'mUnlinkButtonTextView'", TextView.class);
    target.mHeaderTextView = Utils.findRequiredViewAsType(source,
        R.id.association_unassociate_popup_header_text, "field 'mHeaderTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnassociateAccountAlert target = this.target;
    // Repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButtonTextView = null;
    target.mUnlinkButtonTextView = null;
    target.mHeaderTextView = null;
  }
}
