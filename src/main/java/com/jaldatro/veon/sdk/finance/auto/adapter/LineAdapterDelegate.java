/*
 * Supplies the rows for plain line items in the top-up sheet: it inflates the line layout, wraps
 * it in a LineViewHolder and binds the item at a given position. Every clicked LineItem is
 * published through one shared subject and read through onItemSelected. The list adapter chooses
 * this delegate via isForViewType and keys it by the LINE ordinal.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItemType;
import com.jaldatro.veon.sdk.finance.auto.sheet.LineItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class LineAdapterDelegate implements AdapterDelegate<LineItem> {

    /**
     * Shared by every holder, so one subscriber sees clicks from all rows; as a PublishSubject it
     * passes on only clicks that come after subscription.
     */
    private final PublishSubject<LineItem> mItemPublisher = PublishSubject.create();

    @Override
    public DelegateViewHolder<LineItem> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_selfcare_topup_lines_bottom_sheet_item, parent, false);
        final LineViewHolder viewHolder = new LineViewHolder(itemView);
        // The holder's click stream is subscribed once at creation, so rebinding the holder adds
        // no further subscriptions.
        viewHolder.itemSelected().subscribe(new Action1<LineItem>() {
            @Override
            public void call(LineItem lineItem) {
                mItemPublisher.onNext(lineItem);
            }
        });
        return viewHolder;
    }

    @Override
    public int getViewType() {
        // Has to differ from the auto top-up delegate's ordinal so the adapter's map keeps the two
        // row kinds apart.
        return AutoTopUpItemType.LINE.ordinal();
    }

    @Override
    public void onBindViewHolder(List<LineItem> data, int position, DelegateViewHolder<LineItem> holder) {
        holder.bind(data.get(position));
    }

    @Override
    public boolean isForViewType(List<LineItem> data, int position) {
        // Returns false for null entries; with the adapter's raw mixed list, the instanceof test
        // keeps auto top-up items out.
        return data.get(position) != null && data.get(position) instanceof LineItem;
    }

    public Observable<LineItem> onItemSelected() {
        return mItemPublisher.asObservable();
    }

}
