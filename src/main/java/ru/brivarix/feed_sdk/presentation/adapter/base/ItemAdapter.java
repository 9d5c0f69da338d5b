/*
 * Adapter contract covering header and footer management, filtering, item lookup and listener
 * access. registerAdapterDataObserver, unregisterAdapterDataObserver and getItemCount share the
 * signatures of RecyclerView.Adapter's own methods, so an adapter subclass such as ArrayAdapter
 * satisfies them through inheritance.
 */
package ru.brivarix.feed_sdk.presentation.adapter.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;

public interface ItemAdapter<T> {

    void addFooter(ItemView<?> item);

    void addHeader(ItemView<?> item);

    EventListener getEventListener();

    /**
     * Null for positions that map to no item; ArrayAdapter returns null only for negative
     * positions.
     */
    @Nullable
    ItemView<?> getItem(int position);

    int getItemCount();

    OnItemViewClickListener<T> getOnItemClickListener();

    /**
     * True when there is no data at all, regardless of filtering.
     */
    boolean isEmpty();

    /**
     * True when the current filter leaves nothing visible, even if data exists.
     */
    boolean isFilteredEmpty();

    void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer);

    void removeFooter(ItemView<?> item);

    void removeHeader(ItemView<?> item);

    void setEventListener(EventListener eventListener);

    void setFilter(String filterPredicate);

    void setOnItemClickListener(OnItemViewClickListener onItemViewClickListener);

    void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer);
}
