/*
 * Connects a child offer row's view holder to its layout. Nine TextViews are looked up by id in
 * the source view and stored in the holder's fields. The item container gets a click listener that
 * calls the holder's onItemContainerClicked. Unbind reverses both, and after that the binding
 * cannot be used again.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class OfferCategoriesExpandableAdapter$ChildOfferViewHolder_ViewBinding implements Unbinder {
  private OfferCategoriesExpandableAdapter.ChildOfferViewHolder target;

  /**
   * Keeps the container view that received the click listener, so unbind can remove the listener
   * from that same view without a second lookup.
   */
  private View view2131559187;

  @UiThread
  public OfferCategoriesExpandableAdapter$ChildOfferViewHolder_ViewBinding(final OfferCategoriesExpandableAdapter.ChildOfferViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_name, "field 'mName'", TextView.class);
    target.mShortDescription = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_short_description, "field 'mShortDescription'", TextView.class);
    target.mOfferAirTimeBundle = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle, "field 'mOfferAirTimeBundle'", TextView.class);
    target.mOfferAirTimeBundleComponents = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle_components, "field 'mOfferAirTimeBundleComponents'", TextView.class);
    target.mOfferDataBundle = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle, "field 'mOfferDataBundle'", TextView.class);
    target.mOfferDataBundleComponents = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle_components, "field 'mOfferDataBundleComponents'", TextView.class);
    target.mOfferSmsBundle = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle, "field 'mOfferSmsBundle'", TextView.class);
    target.mOfferSmsBundleComponents = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle_components, "field 'mOfferSmsBundleComponents'", TextView.class);
    target.mOfferPrice = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_price, "field 'mOfferPrice'", TextView.class);
    // The container is needed only for its click, so it is found as a plain View and never stored
    // on the holder.
    view = Utils.findRequiredView(source, R.id.selfcare_subscriptions_offer_categories_child_offer_item_container, "method 'onItemContainerClicked'");
    view2131559187 = view;
    // The debouncing listener ignores clicks that arrive before its re-enable step has run on the
    // main thread, so a fast double tap normally leads to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemContainerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OfferCategoriesExpandableAdapter.ChildOfferViewHolder target = this.target;
    // Reading target into a local before nulling the field lets the remaining clears proceed,
    // while a repeated unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mShortDescription = null;
    target.mOfferAirTimeBundle = null;
    target.mOfferAirTimeBundleComponents = null;
    target.mOfferDataBundle = null;
    target.mOfferDataBundleComponents = null;
    target.mOfferSmsBundle = null;
    target.mOfferSmsBundleComponents = null;
    target.mOfferPrice = null;

    // Removing the listener drops the anonymous listener's reference to the holder, so the view no
    // longer keeps the holder reachable.
    view2131559187.setOnClickListener(null);
    view2131559187 = null;
  }
}
