/*
 * Supplies the RecyclerView rows for auto top-up items: it inflates the auto item layout, wraps it
 * in an AutoTopUpViewHolder, binds the item at a given position and funnels each row's clicks into
 * one shared subject. Callers read selections through onItemSelected. The list adapter picks this
 * delegate through isForViewType and files it under the id returned by getViewType.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItemType;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class AutoTopUpAdapterDelegate implements AdapterDelegate<AutoTopUpItem> {

    /**
     * One subject shared by every holder this delegate creates, so a single subscriber sees clicks
     * from all rows; as a PublishSubject it only passes on clicks made after a subscriber
     * attaches.
     */
    private final PublishSubject<AutoTopUpItem> mItemPublisher = PublishSubject.create();

    @Override
    public DelegateViewHolder<AutoTopUpItem> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_topup_auto_bottom_sheet_auto_item, parent, false);
        final AutoTopUpViewHolder viewHolder = new AutoTopUpViewHolder(itemView);
        // Subscribed once per created holder, so a recycled holder keeps forwarding clicks, each
        // carrying whatever item it was last bound to.
        viewHolder.itemSelected().subscribe(new Action1<AutoTopUpItem>() {
            @Override
            public void call(AutoTopUpItem lineItem) {
                mItemPublisher.onNext(lineItem);
            }
        });
        return viewHolder;
    }

    @Override
    public int getViewType() {
        // The enum ordinal serves as the view-type id, so reordering the enum constants changes
        // this value.
        return AutoTopUpItemType.AUTO_TOP_UP.ordinal();
    }

    @Override
    public void onBindViewHolder(List<AutoTopUpItem> data, int position, DelegateViewHolder<AutoTopUpItem> holder) {
        holder.bind(data.get(position));
    }

    @Override
    public boolean isForViewType(List<AutoTopUpItem> data, int position) {
        // Given the adapter's raw mixed list, the instanceof test separates auto top-up items from
        // other row kinds, and null entries are rejected.
        return data.get(position) != null && data.get(position) instanceof AutoTopUpItem;
    }

    public Observable<AutoTopUpItem> onItemSelected() {
        return mItemPublisher.asObservable();
    }

}
