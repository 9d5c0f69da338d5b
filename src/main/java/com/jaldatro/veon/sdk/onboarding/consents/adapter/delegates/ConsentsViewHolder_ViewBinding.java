/*
 * Connects the two annotated fields of ConsentsViewHolder to views found by id in the row, and
 * clears them again on unbind.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class ConsentsViewHolder_ViewBinding implements Unbinder {
  private ConsentsViewHolder target;

  @UiThread
  public ConsentsViewHolder_ViewBinding(ConsentsViewHolder target, View source) {
    this.target = target;

    // This throws if the id is absent from the layout or the view has another type, so every
    // consent row layout must contain both ids.
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_list_item_label, "field 'mDescriptionView'", TextView.class);
    target.mAcceptedView = Utils.findRequiredViewAsType(source, R.id.onboarding_consents_list_item_checkbox, "field 'mAcceptedView'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ConsentsViewHolder target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionView = null;
    target.mAcceptedView = null;
  }
}
