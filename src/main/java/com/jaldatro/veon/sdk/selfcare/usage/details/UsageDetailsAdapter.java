/*
 * Backs a RecyclerView of usage detail entries grouped by calendar day, with sticky date headers.
 * updateDataToRecyclerView rebuilds two lists together: one HistoryItem per entry, flagged when it
 * opens a new day, and one DateItem for each day in sorted order. View types and binding go
 * through a SparseArray of delegates keyed by view type, which holds a single history delegate.
 * The sticky-header methods map an item position to its day's index in the header list by
 * comparing dates cut to midnight, so both lists must always be rebuilt in the same pass.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarel.selfcare.usage.models.DetailItem;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.details.delegates.DateItemViewHolder;
import com.jaldatro.veon.sdk.selfcare.usage.details.delegates.HistoryItemDelegate;
import com.jaldatro.veon.sdk.selfcare.usage.details.delegates.UsageDetailsItemType;
import com.jaldatro.veon.sdk.selfcare.usage.details.models.DateItem;
import com.jaldatro.veon.sdk.selfcare.usage.details.models.HistoryItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;
import com.jaldatro.veon.sdk.widget.recycler.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class UsageDetailsAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> implements StickyHeaderAdapter<DelegateViewHolder<Object>> {
    private final List<HistoryItem> mItemsList;
    private final List<DateItem> mHeadersList;
    private final SparseArray<AdapterDelegate> mDelegateArray;

    UsageDetailsAdapter() {
        mItemsList = new ArrayList<>();
        mHeadersList = new ArrayList<>();
        mDelegateArray = new SparseArray<>();

        // The key is the enum ordinal, but getItemViewType returns delegate.getViewType(). That
        // value must equal this key, or onCreateViewHolder and onBindViewHolder cannot find the
        // delegate again.
        mDelegateArray.put(UsageDetailsItemType.HISTORY.ordinal(), new HistoryItemDelegate());
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Objects.uncheckedCast adapts the holder returned by the delegate to the adapter's
        // DelegateViewHolder<Object> type.
        return Objects.uncheckedCast(mDelegateArray.get(viewType).onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<Object> holder, int position) {
        // The delegate is found by the holder's view type and receives the whole item list plus
        // the position, not a single item.
        mDelegateArray.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        final int delegatesCount = mDelegateArray.size();
        // Delegates are asked in ascending key order and the first that claims the position wins.
        // If none claims it, the exception below is thrown during RecyclerView's layout.
        for (int i = 0; i < delegatesCount; i++) {
            final int viewType = mDelegateArray.keyAt(i);
            final AdapterDelegate delegate = mDelegateArray.get(viewType);
            if (delegate.isForViewType(mItemsList, position)) {
                return delegate.getViewType();
            }
        }

        throw new IllegalArgumentException("No adapter delegate found");
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    void updateDataToRecyclerView(@Nullable final List<DetailItem> list) {
        mItemsList.clear();
        mHeadersList.clear();

        // A null or empty list leaves both lists cleared, and the notify call below still runs, so
        // the view shows nothing.
        if (list != null && !list.isEmpty()) {
            Date date = null;
            // Sorts the caller's list in place by DetailItem's natural ordering. The header check
            // below compares each entry only with the previous one, so entries from one day must
            // sit together or that day would get two headers.
            Collections.sort(list);

            for (DetailItem item : list) {
                Date historyDate = dateStart(item.getDate());
                // date starts as null, so the first entry always opens a header. Example: entries
                // at 09:00 and 18:30 on one day and 08:00 the next are flagged true, false, true,
                // giving two headers.
                final boolean isNewHeader = !historyDate.equals(date);

                if (isNewHeader) {
                    mHeadersList.add(new DateItem(historyDate));
                    date = historyDate;
                }

                mItemsList.add(new HistoryItem(item, isNewHeader));
            }
        }

        // Always a full refresh of every row, with no item-level change events.
        notifyDataSetChanged();
    }

    // StickyHeaders
    @Override
    public DelegateViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent) {
        View historyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_usage_details_date_item, parent, false);
        return new DateItemViewHolder(historyView);
    }

    @Override
    public void onBindHeaderViewHolder(DelegateViewHolder<Object> holder, int headerPosition) {
        // headerPosition is an item position; getHeaderId turns it into an index in the header
        // list.
        int index = getHeaderId(headerPosition);
        DateItem header = mHeadersList.get(index);

        holder.bind(header);
    }

    @Override
    public int getHeaderId(int headerPosition) {
        HistoryItem item = mItemsList.get(headerPosition);
        Date currentHeaderDate = dateStart(item.getHistoryItem().getDate());

        // A linear scan over the headers on each call, so the cost grows with the number of
        // distinct days.
        for(int i = 0, size = mHeadersList.size(); i < size; i++) {
            Date date = mHeadersList.get(i).getDate();

            if (currentHeaderDate.equals(date)) {
                return i;
            }
        }

        return -1;
    }

    private Date dateStart(@NotNull Date date){
        Preconditions.checkNotNull(date, "date");

        // Uses the default Calendar, so days are cut at midnight in the device's time zone and
        // locale calendar.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }
}
