/*
 * Handles the delimiter rows of the subscriptions list. It claims any item that is a
 * DelimiterItem, inflates the delimiter row layout for it and passes the item to
 * DelimiterItemViewHolder, which shows the item's text.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsItemType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.DelimiterItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class DelimiterItemDelegate implements AdapterDelegate<Object>
{
    @Override
    public int getViewType()
    {
        // The view type is the enum constant's ordinal, so reordering MySubscriptionsItemType
        // changes the number this delegate reports.
        return MySubscriptionsItemType.DELIMITER.ordinal();
    }

    @Override
    public boolean isForViewType( @NonNull final List<Object> items,
                                  final int position )
    {
        final Object model = items.get( position );
        // Matching is by runtime type only; a null entry fails instanceof, so it is not claimed
        // here.
        return model instanceof DelimiterItem;
    }

    @NonNull
    @Override
    public DelegateViewHolder<Object> onCreateViewHolder( @NonNull final ViewGroup parent )
    {
        final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the recycler adds the row itself.
        final View itemView = inflater.inflate( R.layout.selfcare_subscriptions_mysubscriptions_delimiter_item,
                                                parent,
                                                false );

        return new DelimiterItemViewHolder( itemView );
    }

    @Override
    public void onBindViewHolder( @NonNull final List<Object> items,
                                  final int position,
                                  @NonNull final DelegateViewHolder<Object> viewHolder )
    {
        viewHolder.bind( items.get( position ) );
    }
}
