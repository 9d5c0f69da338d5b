/*
 * Shows a flat, mixed list of service rows, an optional delimiter row and recommended offer rows
 * in a RecyclerView. updateDataToRecyclerView rebuilds the item list. getItemViewType asks each
 * registered delegate which one handles a position, and the create and bind callbacks hand the
 * work to the delegate stored under that view type.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import android.annotation.SuppressLint;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldatro.common.base.Objects;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates.DelimiterItemDelegate;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates.RecommendedItemAdapterDelegate;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates.ServiceItemAdapterDelegate;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.DelimiterItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.RecommendedItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.ServiceItem;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.jaldatro.veon.sdk.widget.MyVeonDrawable;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class MySubscriptionsAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>>
{
    private final List<Object> mItemsList = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, AdapterDelegate> mDelegateMap = new HashMap<>();

    MySubscriptionsAdapter(MyVeonDrawable veonDrawable)
    {
        mDelegateMap.put(MySubscriptionsItemType.SERVICE.ordinal(), new ServiceItemAdapterDelegate(veonDrawable));
        mDelegateMap.put(MySubscriptionsItemType.DELIMITER.ordinal(), new DelimiterItemDelegate());
        mDelegateMap.put(MySubscriptionsItemType.RECOMMENDED.ordinal(), new RecommendedItemAdapterDelegate());
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return Objects.uncheckedCast(mDelegateMap.get(viewType).onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<Object> holder, int position)
    {
        mDelegateMap.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    @Override
    public int getItemViewType(int position)
    {
        // HashMap iteration order is unspecified, so the first delegate that accepts a position
        // wins; no two delegates should accept the same item, and an item that no delegate accepts
        // throws.
        for(AdapterDelegate<Object> adapterDelegate : mDelegateMap.values())
        {
            if(adapterDelegate.isForViewType(mItemsList, position))
            {
                return adapterDelegate.getViewType();
            }
        }
        throw new IllegalArgumentException("No adapter delegate found");
    }

    @Override
    public int getItemCount()
    {
        return mItemsList.size();
    }

    void updateDataToRecyclerView(@Nullable List<Service> servicesList, @Nullable List<Offer> recommendedList, @StringRes int delimiterResourceId)
    {
        // Services come first, then, only when there are offers, one delimiter followed by the
        // offers: 2 services and 3 offers give S, S, D, R, R, R, while no offers means no
        // delimiter. Null and empty lists are treated alike.
        mItemsList.clear();

        if (servicesList != null && !servicesList.isEmpty())
        {
            for(Service service : servicesList)
            {
                mItemsList.add(new ServiceItem(service));
            }
        }

        if (recommendedList != null && !recommendedList.isEmpty())
        {
            mItemsList.add(new DelimiterItem(delimiterResourceId));
            for(Offer recommendedItem : recommendedList)
            {
                mItemsList.add(new RecommendedItem(recommendedItem));
            }
        }

        // A whole-list refresh, since the list is rebuilt from scratch on each call.
        notifyDataSetChanged();
    }
}
