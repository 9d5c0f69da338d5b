/*
 * Connects the four @BindView fields of an AssociateAccountAlert to views found by id under a
 * source view, and clears them again on unbind. One instance binds one target. After unbind the
 * instance holds no target and cannot be used again.
 */
package com.jaldatro.veon.sdk.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AssociateAccountAlert_ViewBinding implements Unbinder {

  private AssociateAccountAlert target;

  @UiThread
  public AssociateAccountAlert_ViewBinding(AssociateAccountAlert target) {
    // Uses the alert itself as the source, so the ids are looked up among its own child views.
    this(target, target);
  }

  @UiThread
  public AssociateAccountAlert_ViewBinding(AssociateAccountAlert target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name goes into
    // that error message.
    target.mCancelImageButton = Utils.findRequiredViewAsType(source,
        R.id.association_proposal_close_button, "field 'mCancelImageButton'", ImageButton.class);
    target.mLinkButtonTextView = Utils.findRequiredViewAsType(source,
        R.id.association_proposal_link_button, "field 'mLinkButtonTextView'", TextView.class);
    target.mDialogContentTextView = Utils.findRequiredViewAsType(source,
        R.id.association_proposal_alert_text, "field 'mDialogContentTextView'", TextView.class);
    target.mOpcoImage = Utils.findRequiredViewAsType(source,
        R.id.association_proposal_opco_image, "field 'mOpcoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociateAccountAlert target = this.target;
    // A second unbind throws instead of doing nothing, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelImageButton = null;
    target.mLinkButtonTextView = null;
    target.mDialogContentTextView = null;
    target.mOpcoImage = null;
  }
}
