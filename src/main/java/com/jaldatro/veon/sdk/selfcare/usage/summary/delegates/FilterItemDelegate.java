/*
 * Renders FilterItem rows and reports the usage period chosen in them. Each holder created here
 * pipes its selection stream into one shared PublishSubject. selectedUsagePeriod therefore merges
 * choices from every filter holder this delegate has built, and subscribers receive only values
 * emitted after they subscribe.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.summary.models.FilterItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class FilterItemDelegate implements AdapterDelegate<Object> {

    /**
     * A PublishSubject replays nothing. A holder's stream emits LAST_10_DAYS as soon as it is
     * subscribed here, so anyone subscribing to selectedUsagePeriod after onCreateViewHolder
     * misses that initial value.
     */
    private final PublishSubject<UsagePeriodFilter> mFilterPublisher = PublishSubject.create();

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_usage_summary_filter_item, parent, false);

        final FilterItemViewHolder viewHolder = new FilterItemViewHolder(itemView);
        // The subject itself is the subscriber, so a completion or error from this holder's stream
        // also ends the subject for every other holder.
        viewHolder.selectedUsagePeriod()
                .subscribe(mFilterPublisher);

        return viewHolder;
    }

    @Override
    public int getViewType() {
        return UsageSummaryItemType.FILTER.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, DelegateViewHolder<Object> viewHolder) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        final Object model = items.get(position);
        return model instanceof FilterItem;
    }

    public Observable<UsagePeriodFilter> selectedUsagePeriod() {
        // asObservable hides the subject so callers cannot push values into it. share() lets
        // several subscribers use one upstream subscription.
        return mFilterPublisher.asObservable().share();
    }
}
