/*
 * Backs a RecyclerView with a flat item list and hands each position to a delegate from a sparse
 * array keyed by view type. getItemViewType asks delegates which one claims a position, creation
 * looks the delegate up by the returned type, and binding uses the holder's type, so each
 * delegate's getViewType must equal its key in the array. updateDataToRecyclerView replaces the
 * items without notifying the view.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.models.ConsentViewModel;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ConsentsAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> {

    @NonNull private final List<Object> mItemsList;
    @NonNull private final SparseArray<AdapterDelegate> mDelegateArray;

    public ConsentsAdapter(@NonNull final SparseArray<AdapterDelegate> delegateArray) {
        mItemsList = new ArrayList<>();
        mDelegateArray = Preconditions.checkNotNull(delegateArray, "delegateArray");
    }

    /**
     * Updating recycler view data
     *
     * @param consents - the new items
     */
    public void updateDataToRecyclerView(@Nullable final List<ConsentViewModel> consents) {
        // A null or empty argument simply leaves the adapter empty; callers must notify the
        // adapter afterwards, for example with a DiffUtil result.
        mItemsList.clear();
        if (consents != null && !consents.isEmpty()) {
            mItemsList.addAll(consents);
        }
    }

    @NonNull
    public List<Object> getItemsList() {
        // Returns the backing list itself, so changes through it change what the adapter shows.
        return mItemsList;
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return mDelegateArray.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final DelegateViewHolder<Object> holder, final int position) {
        mDelegateArray.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    @Override
    public int getItemViewType(final int position) {
        // SparseArray keys iterate in ascending order, so the delegate with the lowest key that
        // claims the position wins.
        for (int i = 0, size = mDelegateArray.size(); i < size; i++) {
            final int key = mDelegateArray.keyAt(i);
            final AdapterDelegate delegate = mDelegateArray.get(key);
            if (delegate.isForViewType(mItemsList, position)) {
                return delegate.getViewType();
            }
        }
        // Reached when no delegate claims the position.
        throw new IllegalStateException("No adapter delegate found");
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }
}
