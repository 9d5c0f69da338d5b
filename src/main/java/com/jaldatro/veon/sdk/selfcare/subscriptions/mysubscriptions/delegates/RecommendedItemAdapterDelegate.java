/*
 * Handles the recommended-offer rows of the subscriptions list. It claims any RecommendedItem,
 * inflates the recommended offer layout and passes binding to RecommendedItemViewHolder, which
 * fills the row and makes it open the offer's details.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsItemType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.RecommendedItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class RecommendedItemAdapterDelegate implements AdapterDelegate<Object>
{

    @Override
    public int getViewType()
    {
        // Reported as the RECOMMENDED ordinal, so this type number follows the declaration order
        // of MySubscriptionsItemType.
        return MySubscriptionsItemType.RECOMMENDED.ordinal();
    }

    @Override
    public boolean isForViewType( @NonNull final List<Object> items,
                                  final int position )
    {
        final Object model = items.get( position );
        // A null entry fails instanceof, so only actual RecommendedItem instances are routed here.
        return model instanceof RecommendedItem;
    }

    @NonNull
    @Override
    public DelegateViewHolder<Object> onCreateViewHolder( @NonNull final ViewGroup parent )
    {
        final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        // attachToRoot is false, so the row takes the parent's layout params but is added to the
        // list by the recycler, not here.
        final View itemView = inflater.inflate( R.layout.selfcare_subscriptions_mysubscriptions_recommended_offer_item,
                                                parent,
                                                false );

        return new RecommendedItemViewHolder( itemView );
    }

    @Override
    public void onBindViewHolder( @NonNull final List<Object> items,
                                  final int position,
                                  @NonNull final DelegateViewHolder<Object> viewHolder )
    {
        viewHolder.bind( items.get( position ) );
    }
}
