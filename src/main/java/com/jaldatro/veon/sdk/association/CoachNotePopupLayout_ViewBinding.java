/*
 * Connects the five @BindView fields of a CoachNotePopupLayout to views looked up by id under a
 * source view. On unbind it sets them all back to null, so the popup no longer refers to those
 * child views. Each instance serves one target and allows one unbind.
 */
package com.jaldatro.veon.sdk.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class CoachNotePopupLayout_ViewBinding implements Unbinder {

  private CoachNotePopupLayout target;

  @UiThread
  public CoachNotePopupLayout_ViewBinding(CoachNotePopupLayout target) {
    // The popup itself is the source, so each id is searched among its own child views.
    this(target, target);
  }

  @UiThread
  public CoachNotePopupLayout_ViewBinding(CoachNotePopupLayout target, View source) {
    this.target = target;

    target.mLinkAccountButton = Utils.findRequiredViewAsType(source,
        R.id.association_coach_note_popup_button_link, "field 'mLinkAccountButton'", Button.class);
    target.mCloseImageButton = Utils.findRequiredViewAsType(source,
        R.id.association_coach_note_popup_close, "field 'mCloseImageButton'", ImageButton.class);
    // This id must match the one on the popup's @BindView field and exist in the inflated layout,
    // or the lookup throws naming mDismissText.
    target.mDismissText = Utils.findRequiredViewAsType(source,
        R.id.assocition_coach_note_dismiss_text, "field 'mDismissText'", TextView.class);
    target.mOpcoLogo = Utils.findRequiredViewAsType(source,
        R.id.association_coach_note_popup_opco_logo, "field 'mOpcoLogo'", ImageView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source,
        R.id.association_coach_note_popup_header_text, "field 'mHeaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoachNotePopupLayout target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkAccountButton = null;
    target.mCloseImageButton = null;
    target.mDismissText = null;
    target.mOpcoLogo = null;
    target.mHeaderText = null;
  }
}
