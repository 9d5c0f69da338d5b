/*
 * Turns a list of payment means into RecyclerView rows, mixing header, empty, footer and payment
 * mean rows in one flat list. Each row type is handled by an AdapterDelegate stored under the
 * ordinal of its PaymentMeanListItemType. For each position getItemViewType asks the delegates
 * which one claims the item, onCreateViewHolder uses that type to find the delegate that builds
 * the holder, and onBindViewHolder passes the whole list plus the position to the same delegate.
 * updateDataToRecyclerView rebuilds the list and must run before the adapter redraws.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.EmptyAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.FooterNewCardAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.FooterNoteAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.HeaderAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.HeaderSubtitleAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMeanAdapterDelegate;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMeanListItemType;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.EmptyItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNewCardItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNoteItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderItem;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderSubtitleItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class PaymentMeansRecyclerViewAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> {

    /**
     * Holds mixed row objects, PaymentMean values alongside header and footer marker items, which
     * is why the element type is Object.
     */
    private final List<Object> mItemsList;
    /**
     * Keyed by enum ordinal, so each delegate's getViewType must return that same ordinal or
     * lookups by view type return null.
     */
    private final Map<Integer, AdapterDelegate> mDelegateMap;

    PaymentMeansRecyclerViewAdapter() {
        mItemsList = new ArrayList<>();
        mDelegateMap = new HashMap<>();
        //Assign The Delegates
        mDelegateMap.put(PaymentMeanListItemType.PAYMENT_MEAN.ordinal(), new PaymentMeanAdapterDelegate());
        mDelegateMap.put(PaymentMeanListItemType.FOOTER_ADD_NEW_CARD.ordinal(), new FooterNewCardAdapterDelegate());
        mDelegateMap.put(PaymentMeanListItemType.FOOTER_NOTE.ordinal(),new FooterNoteAdapterDelegate());
        mDelegateMap.put(PaymentMeanListItemType.HEADER.ordinal(), new HeaderAdapterDelegate());
        mDelegateMap.put(PaymentMeanListItemType.HEADER_SUBTITLE.ordinal(),new HeaderSubtitleAdapterDelegate());
        mDelegateMap.put(PaymentMeanListItemType.EMPTY.ordinal(), new EmptyAdapterDelegate());
    }

    /**
     * viewType comes from getItemViewType; a type with no map entry makes get return null and this
     * line throw NullPointerException.
     */
    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        //noinspection unchecked
        return mDelegateMap.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<Object> holder, int position) {
        // The delegate receives the full list, not one item, so it reads its own row by position.
        mDelegateMap.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    /**
     * HashMap iteration order is unspecified, so delegates must claim disjoint item kinds; if two
     * matched one position, the one returned is not defined.
     */
    @Override
    public int getItemViewType(int position) {
        //Loop all delegates in map to figure out the correct type for the requested item at the given position
        for (AdapterDelegate<Object> delegate : mDelegateMap.values())
            if (delegate.isForViewType(mItemsList, position))
                return delegate.getViewType();

        // Reached when a row object has no delegate that claims it, e.g. a new marker class added
        // to mItemsList without a matching delegate.
        throw new IllegalArgumentException("No adapter delegate found");
    }

    /**
     * Returns the raw row object; callers must check its type because header and footer items
     * share the list with payment means.
     */
    public Object getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    /**
     * For two payment means the list becomes header subtitle, first mean, second mean, new card
     * footer and note footer, five rows; for an empty input it is card title header, empty item
     * and new card footer, three rows.
     */
    void updateDataToRecyclerView(@NotNull List<PaymentMean> paymentMeans) {

        // Clearing first makes every call a full rebuild rather than an append; only the backing
        // list changes here, so the RecyclerView needs a separate notify call to redraw.
        mItemsList.clear();

        if (!paymentMeans.isEmpty()) {
            mItemsList.add(new HeaderSubtitleItem());
            mItemsList.addAll(paymentMeans);
        } else {
            mItemsList.add(new HeaderItem(R.string.finance_paymentmeans_list_header_card_title));
            mItemsList.add(new EmptyItem());
        }

        // The add-new-card footer is present in both cases, while the note footer only follows a
        // nonempty list.
        mItemsList.add(new FooterNewCardItem());
        if (!paymentMeans.isEmpty()) {
            mItemsList.add(new FooterNoteItem());
        }
    }
}
