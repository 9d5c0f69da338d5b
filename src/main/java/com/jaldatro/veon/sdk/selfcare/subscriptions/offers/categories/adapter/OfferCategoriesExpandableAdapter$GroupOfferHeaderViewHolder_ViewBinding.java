/*
 * Attaches the header label TextView of a group offer header row to its view holder by id lookup
 * in the source view, and clears it on unbind. The lookup fails at construction if the view is
 * missing or of another type.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class OfferCategoriesExpandableAdapter$GroupOfferHeaderViewHolder_ViewBinding implements Unbinder {
  private OfferCategoriesExpandableAdapter.GroupOfferHeaderViewHolder target;

  @UiThread
  public OfferCategoriesExpandableAdapter$GroupOfferHeaderViewHolder_ViewBinding(OfferCategoriesExpandableAdapter.GroupOfferHeaderViewHolder target,
      View source) {
    this.target = target;

    target.mHeaderLabelView = Utils.findRequiredViewAsType(source, R.id.header_label, "field 'mHeaderLabelView'", TextView.class);
  }

  @Override
  public void unbind() {
    OfferCategoriesExpandableAdapter.GroupOfferHeaderViewHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderLabelView = null;
  }
}
