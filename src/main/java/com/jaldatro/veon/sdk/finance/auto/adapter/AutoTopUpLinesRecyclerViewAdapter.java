/*
 * Hosts a mixed list of BaseAutoTopUpItem rows and hands each RecyclerView callback to the
 * AdapterDelegate registered under a view-type key. getItemViewType asks each delegate, in the
 * map's iteration order, whether it handles the position and returns that delegate's view type.
 * RecyclerView passes that type back to onCreateViewHolder, which looks the delegate up again by
 * it. update replaces the whole list and redraws every row.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AutoTopUpLinesRecyclerViewAdapter extends RecyclerView.Adapter<DelegateViewHolder<BaseAutoTopUpItem>> {

    private final List<BaseAutoTopUpItem> mItemsList = new ArrayList<>();
    /**
     * Keys must equal what each delegate's getViewType returns; otherwise the map lookups in
     * onCreateViewHolder and onBindViewHolder yield null and the call on it throws.
     */
    private final Map<Integer, AdapterDelegate> mDelegateMap;

    public AutoTopUpLinesRecyclerViewAdapter(@NotNull Map<Integer, AdapterDelegate> delegateMap) {
        this.mDelegateMap = Preconditions.checkNotNull(delegateMap, "delegateMap");
    }

    @Override
    public DelegateViewHolder<BaseAutoTopUpItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegateMap.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<BaseAutoTopUpItem> holder, int position) {
        // The holder's stored view type picks the delegate, which receives the whole list and the
        // position so it can read its own item.
        mDelegateMap.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching delegate wins, so if two delegates claim the same item, the result
        // depends on the map's iteration order.
        for (AdapterDelegate<BaseAutoTopUpItem> delegate : mDelegateMap.values()) {
            if (delegate.isForViewType(mItemsList, position)) {
                return delegate.getViewType();
            }
        }
        // Reached for any position that no delegate claims, for example a null entry.
        throw new IllegalArgumentException("No adapter delegate found");
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    public void update(List<BaseAutoTopUpItem> itemsList) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not show until the next update.
        mItemsList.clear();
        mItemsList.addAll(itemsList);
        notifyDataSetChanged();
    }
}
