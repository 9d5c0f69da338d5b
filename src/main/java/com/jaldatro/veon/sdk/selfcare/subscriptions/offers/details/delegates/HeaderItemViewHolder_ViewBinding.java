/*
 * Binds HeaderItemViewHolder.mHeader to the header TextView of the row view when constructed, and
 * clears that reference in unbind, which may run only once per binding.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class HeaderItemViewHolder_ViewBinding implements Unbinder
{
  private HeaderItemViewHolder target;

  @UiThread
  public HeaderItemViewHolder_ViewBinding(HeaderItemViewHolder target, View source) {
    this.target = target;

    // Finds the view by id and casts it to TextView; the quoted field name goes into the error
    // raised when the view is missing or has another type.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_bundle_header_item, "field 'mHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes this binding unusable from here on.
    this.target = null;

    target.mHeader = null;
  }
}
