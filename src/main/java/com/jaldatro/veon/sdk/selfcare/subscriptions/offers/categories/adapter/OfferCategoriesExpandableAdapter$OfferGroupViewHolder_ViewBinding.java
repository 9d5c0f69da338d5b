/*
 * Attaches a category group row's title TextView and divider view to its view holder, and clears
 * both on unbind, which may be called only once.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class OfferCategoriesExpandableAdapter$OfferGroupViewHolder_ViewBinding implements Unbinder {
  private OfferCategoriesExpandableAdapter.OfferGroupViewHolder target;

  @UiThread
  public OfferCategoriesExpandableAdapter$OfferGroupViewHolder_ViewBinding(OfferCategoriesExpandableAdapter.OfferGroupViewHolder target, View source) {
    this.target = target;

    target.mGroupNameView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_group_item_header, "field 'mGroupNameView'", TextView.class);
    // The holder only shows or hides the divider, so it is looked up as a plain View with no type
    // cast.
    target.mDividerView = Utils.findRequiredView(source, R.id.selfcare_subscriptions_offer_categories_group_item_divider, "field 'mDividerView'");
  }

  @Override
  public void unbind() {
    OfferCategoriesExpandableAdapter.OfferGroupViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupNameView = null;
    target.mDividerView = null;
  }
}
