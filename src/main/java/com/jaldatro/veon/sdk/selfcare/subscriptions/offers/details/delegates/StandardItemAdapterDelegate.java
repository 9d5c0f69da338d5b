/*
 * Supplies StandardItem rows to a RecyclerView list that mixes several models and picks one
 * delegate per row type. The adapter calls isForViewType to choose this delegate for a position
 * and uses getViewType as that row's view type. It then inflates the standard-row layout through
 * onCreateViewHolder and passes the model at that position to StandardItemViewHolder.bind.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferBundleItemType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models.StandardItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class StandardItemAdapterDelegate implements AdapterDelegate<Object>
{

    @Override
    public int getViewType()
    {
        // The view type is the enum ordinal, so it differs from the HEADER delegate's value;
        // reordering OfferBundleItemType changes this number.
        return OfferBundleItemType.STANDARD.ordinal();
    }

    @Override
    public boolean isForViewType(List<Object> list, int position)
    {
        final Object model = list.get(position);
        // Only StandardItem models claim a position, and the cast in StandardItemViewHolder.bind
        // depends on this check.
        return model instanceof StandardItem;
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent)
    {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to the RecyclerView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcare_subscriptions_offers_bundle_standard_item, parent, false);
        return new StandardItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, DelegateViewHolder<Object> viewHolder)
    {
        final Object model = items.get(position);
        // Binding happens in the holder, which casts the model back to StandardItem.
        viewHolder.bind(model);
    }
}
