/*
 * Shows a recommended offer in a list row and makes the row open that offer's details when tapped.
 * bind() takes the name, description, bundles and price from the item's Offer and passes them to
 * OfferBindingUtil. It then subscribes to the row's clicks through RxView.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.RecommendedItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import rx.functions.Action1;

final class RecommendedItemViewHolder
        extends DelegateViewHolder<Object>
{

    /**
     * The four views below are assigned by these ids in RecommendedItemViewHolder_ViewBinding, so
     * the ids and field names must match that class.
     */
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_title )
    TextView mTitle;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_description )
    TextView mShortDescription;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_bundles )
    LinearLayout mBundles;
    @BindView( R.id.selfcare_subscriptions_mysubscriptions_recommended_offer_item_price )
    TextView mPrice;

    RecommendedItemViewHolder( @NonNull final View itemView )
    {
        super( itemView );
    }

    @Override
    public void bind( @NonNull final Object data )
    {
        final RecommendedItem recommendedItem = (RecommendedItem) data;
        // A null item reaches this check because casting null succeeds; data of any other type
        // fails earlier, at the cast.
        final Offer offer = Preconditions.checkNotNull( recommendedItem, "offerItem" ).getOffer();

        // No status view or status is passed, so OfferBindingUtil skips the status pill for
        // recommended offers.
        OfferBindingUtil.bind( itemView.getContext(),
                               mTitle, offer.getName(),
                               mShortDescription, offer.getShortDescription(),
                               mBundles, offer.getBundles(),
                               mPrice, offer.getPrice(),
                               null, null );


        // The click handler captures this bind's offer, so a tap opens the details of the offer
        // that was shown when the subscription was made.
        RxView.clicks( itemView )
              .subscribe( new Action1<Void>()
              {
                  @Override
                  public void call( final Void aVoid )
                  {
                      NavigationEngine.goTo( itemView.getContext(), new OfferDetailsKey( offer.getOfferId() ) );
                  }
              } );
    }
}
