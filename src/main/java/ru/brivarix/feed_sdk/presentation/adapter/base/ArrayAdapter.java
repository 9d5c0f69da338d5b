/*
 * RecyclerView adapter that shows three sections in order: header items, then the filtered data
 * items, then footer items, each an ItemView that supplies its layout, id and binding. An
 * ItemFactory wraps raw T values into ItemViews, passing in the click and event listeners current
 * at that moment. Every change to data, filter, headers or footers follows one order: compute a
 * DiffUtil result through Callback from the stored lists and the intended new lists, then update
 * the stored lists, then dispatch the diff. This way getItemCount already matches the new state
 * when RecyclerView receives the notifications.
 */
package ru.brivarix.feed_sdk.presentation.adapter.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.brivarix.feed_sdk.presentation.adapter.ViewHolder;
import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;

public class ArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemAdapter<T> {

    private static final int BEGIN_POSITION = 0;
    /**
     * Passed to the factory for each item created after it is set; ItemViews that already exist
     * keep the listener they were created with.
     */
    private EventListener eventListener;

    /**
     * Typed ItemView<?> because headers need not wrap a T value.
     */
    private List<ItemView<?>> headerItems = new ArrayList<>();

    /**
     * Every ItemView built from data, before filtering; its indexes are the values handed to
     * setPosition.
     */
    protected List<ItemView<T>> items = new ArrayList<>();
    /**
     * The subset of items that passed the last predicate, in the same order; this list, not items,
     * is what the adapter displays between headers and footers.
     */
    protected List<ItemView<T>> filteredItems = new ArrayList<>();

    private List<ItemView<?>> footerItems = new ArrayList<>();

    /**
     * Shown by checkEmpty only while there is no data at all.
     */
    private View emptyView;
    /**
     * Shown by checkEmpty while the current filter leaves nothing visible.
     */
    private View filterEmptyView;

    private ItemFactory<T> factory;

    private OnItemViewClickListener onItemViewClickListener;

    /**
     * Starts empty and is reapplied by setData and addData, so new items obey the active filter.
     */
    private String filterPredicate = "";
    private boolean isClickable = true;


    public ArrayAdapter(ItemFactory<T> factory) {
        this.factory = factory;
    }

    @Override
    public OnItemViewClickListener getOnItemClickListener() {
        return onItemViewClickListener;
    }

    @Override
    public void setOnItemClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setFilterEmptyView(View filterEmptyView) {
        this.filterEmptyView = filterEmptyView;
    }


    /**
     * Replaces all data: each value is wrapped anew, then setFilter recomputes the visible list,
     * diffs it against what was shown and dispatches the changes. Positions are then renumbered
     * from 0.
     */
    public void setData(Collection<T> data) {
        items.clear();
        for (T item : data) {
            ItemView<T> view = factory.create(item, onItemViewClickListener, eventListener);
            items.add(view);
        }
        setFilter(filterPredicate);
        setItemPositionsFromIndex(BEGIN_POSITION);
    }

    /**
     * Appends without touching existing views. firstAddedPosition is the old item count, so only
     * new views are numbered: with 5 items and 3 added, positions 5, 6 and 7 are set.
     */
    public void addData(Collection<T> data) {
        int firstAddedPosition = items.size();

        for (T item : data) {
            ItemView<T> view = factory.create(item, onItemViewClickListener, eventListener);
            items.add(view);
        }

        setFilter(filterPredicate);
        setItemPositionsFromIndex(firstAddedPosition);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Both views are toggled independently; when there is no data, both become visible, since the
     * filtered list is a subset of items.
     */
    private void checkEmpty() {
        if (filterEmptyView != null) {
            filterEmptyView.setVisibility(isFilteredEmpty() ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * calculateDiff must run before fillData because it reads the current filteredItems as the old
     * list. fillData must run before dispatchUpdatesTo so that the counts RecyclerView queries
     * already reflect the new list.
     */
    @Override
    public void setFilter(String predicate) {
        filterPredicate = predicate;
        List<ItemView<T>> newItems = filter(items);
        DiffUtil.DiffResult diffResult = calculateDiff(headerItems, newItems, footerItems);
        fillData(newItems);
        checkEmpty();

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Keeps the original order; each item decides through its own filter method, which receives
     * the stored predicate.
     */
    private List<ItemView<T>> filter(@NonNull List<ItemView<T>> items) {
        List<ItemView<T>> result = new ArrayList<>();

        for (ItemView<T> item : items) {
            if (item.filter(filterPredicate)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Replaces the visible list without diffing or notifying RecyclerView; setFilter pairs it with
     * a dispatched diff.
     */
    public void fillData(List<ItemView<T>> result) {
        filteredItems.clear();
        filteredItems.addAll(result);
    }

    @Override
    public boolean isFilteredEmpty() {
        return filteredItems.isEmpty();
    }

    /**
     * The diff is computed against a copy with the header appended, before the real list changes.
     * ArrayList.add returns true, so the diff is dispatched. Renumbering covers all data items;
     * positions index into items, so headers do not shift them.
     */
    @Override
    public void addHeader(ItemView<?> header) {
        DiffUtil.DiffResult diffResult = calculateDiff(plusToList(headerItems, header), filteredItems, footerItems);

        if (headerItems.add(header)) {
            diffResult.dispatchUpdatesTo(this);
        }

        setItemPositionsFromIndex(BEGIN_POSITION);
    }

    @Override
    public void removeHeader(ItemView<?> header) {
        // When the header is absent, remove returns false and the diff, built over identical
        // lists, is skipped. With duplicates, both remove calls drop only the first equal element,
        // so the diff still matches.
        DiffUtil.DiffResult diffResult = calculateDiff(minusFromList(headerItems, header), filteredItems, footerItems);

        if (headerItems.remove(header)) {
            diffResult.dispatchUpdatesTo(this);
        }

        setItemPositionsFromIndex(BEGIN_POSITION);
    }

    @Override
    public void addFooter(ItemView<?> footer) {
        int firstAddedPosition = items.size();
        // The new footer is appended after existing footers, so it becomes the last adapter row.
        DiffUtil.DiffResult diffResult = calculateDiff(headerItems, filteredItems, plusToList(footerItems, footer));

        if (footerItems.add(footer)) {
            diffResult.dispatchUpdatesTo(this);
        }

        setItemPositionsFromIndex(firstAddedPosition);
    }

    @Override
    public void removeFooter(ItemView<?> footer) {
        // As with removeHeader, an absent footer leaves the lists unchanged and nothing is
        // dispatched.
        DiffUtil.DiffResult diffResult = calculateDiff(headerItems, filteredItems, minusFromList(footerItems, footer));

        if (footerItems.remove(footer)) {
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * The old list is always built from the fields, and only the parameters describe the new
     * state, so callers must invoke this before mutating the fields. Example: 1 header, 3 visible
     * items and no footers give an old size of 4; passing a footer list of one gives a new size of
     * 5.
     */
    private DiffUtil.DiffResult calculateDiff(List<ItemView<?>> headers, List<ItemView<T>> data, List<ItemView<?>> footer) {
        ArrayList<ItemView<?>> oldData = new ArrayList<>();

        oldData.addAll(headerItems);
        oldData.addAll(filteredItems);
        oldData.addAll(footerItems);

        ArrayList<ItemView<?>> newData = new ArrayList<>();

        newData.addAll(headers);
        newData.addAll(data);
        newData.addAll(footer);

        DiffUtil.Callback callback = provideDiffUtilCallback(oldData, newData);
        return DiffUtil.calculateDiff(callback);
    }

    /**
     * Public hook: a subclass can return another DiffUtil.Callback over the same flat lists.
     */
    public DiffUtil.Callback provideDiffUtilCallback(List<ItemView<?>> oldData, List<ItemView<?>> newData) {
        return new Callback(oldData, newData);
    }

    @Override
    public long getItemId(int position) {
        // getItem returns null only for negative positions, which then get id 0; positions past
        // the end throw from footerItems.get.
        ItemView<?> v = getItem(position);
        if (v != null)
            return v.getItemId();

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemView<?> view = getItem(position);
        // Item type is layout id
        return view != null ? view.getLayoutId() : 0;
    }

    /**
     * viewType is the layout resource id from getItemViewType, so it is inflated directly;
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemView<?> view = getItem(position);
        if (view != null) {
            view.bind(holder.itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ItemView<?> view = getItem(position);
        if (view != null) {
            // An empty payload list means a full rebind; otherwise the item gets the payloads from
            // Callback.getChangePayload or notifyItemView for a partial update.
            if (payloads.isEmpty())
                view.bind(holder.itemView);
            else
                view.bind(holder.itemView, payloads);
        }
    }

    /**
     * Maps a flat position to a section. Example with 2 headers, 3 visible items and 1 footer: 1
     * gives header 1, 3 gives filteredItems 1, and 5 gives footer 0.
     */
    @Nullable
    @Override
    public ItemView<?> getItem(int position) {
        if (position < BEGIN_POSITION) {
            return null;
        }
        return position < headerItems.size() ? headerItems.get(position) :
                position < headerItems.size() + filteredItems.size() ? filteredItems.get(position - headerItems.size()) :
                        footerItems.get(position - headerItems.size() - filteredItems.size());

    }

    @Override
    public int getItemCount() {
        return headerItems.size() + filteredItems.size() + footerItems.size();
    }

    /**
     * Numbers are indexes into the unfiltered items list, not adapter positions, so they ignore
     * headers and filtering.
     */
    private void setItemPositionsFromIndex(int firstAddedPosition) {
        for (int i = firstAddedPosition; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
    }

    protected ItemFactory<T> getItemFactory() {
        return factory;
    }

    protected OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    /**
     * Builds a copy so the diff can see the future list without touching the stored one.
     */
    private CopyOnWriteArrayList<ItemView<?>> plusToList(List<ItemView<?>> list, ItemView<?> item) {
        CopyOnWriteArrayList<ItemView<?>> sumList = new CopyOnWriteArrayList<>();
        sumList.addAll(list);
        sumList.add(item);
        return sumList;
    }

    /**
     * Drops the first equal element; if the item is absent, the copy is unchanged.
     */
    private CopyOnWriteArrayList<ItemView<?>> minusFromList(List<ItemView<?>> list, ItemView<?> item) {
        CopyOnWriteArrayList<ItemView<?>> sumList = new CopyOnWriteArrayList<>();
        sumList.addAll(list);
        sumList.remove(item);
        return sumList;
    }

    /**
     * Scans every adapter position, headers and footers included, and notifies each instance of
     * clazz, or only the first one when breakIfFind is true.
     */
    protected void notifyItemView(Class<? extends ItemView> clazz, boolean breakIfFind) {
        for (int i = 0; i < getItemCount(); i++) {
            if (clazz.isInstance(getItem(i))) {
                notifyItemChanged(i);
                if (breakIfFind) break;
            }
        }
    }

    /**
     * The payload reaches the three-argument onBindViewHolder, which makes a partial bind.
     */
    protected void notifyItemView(Class<? extends ItemView> clazz, boolean breakIfFind, Object payload) {
        for (int i = 0; i < getItemCount(); i++) {
            if (clazz.isInstance(getItem(i))) {
                notifyItemChanged(i, payload);
                if (breakIfFind) break;
            }
        }
    }

    /**
     * Returns the first instance of clazz in adapter order, or null when none exists.
     */
    @Nullable
    protected ItemView<?> getItemView(Class<? extends ItemView> clazz) {
        for (int i = 0; i < getItemCount(); i++) {
            ItemView<?> view = getItem(i);
            if (clazz.isInstance(view)) return view;
        }
        return null;
    }

    /**
     * Compares with equals across all sections and returns the adapter position, or -1 when not
     * found.
     */
    public int getItemViewPosition(ItemView<?> view) {
        for (int i = 0; i < getItemCount(); i++) {
            ItemView<?> it = getItem(i);
            if (it != null) {
                if (it.equals(view)) return i;
            }
        }
        return -1;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }
}
