/*
 * Handles the service rows of the subscriptions list. It claims any ServiceItem, inflates the
 * service layout, sets the drawable given at construction as each row's background and passes
 * binding to ServiceItemViewHolder.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsItemType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.ServiceItem;
import com.jaldatro.veon.sdk.widget.MyVeonDrawable;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class ServiceItemAdapterDelegate implements AdapterDelegate<Object>
{

    /**
     * One drawable instance supplied by the caller; it becomes the background of every row this
     * delegate creates.
     */
    private final MyVeonDrawable mMyVeonDrawable;

    public ServiceItemAdapterDelegate( final MyVeonDrawable myVeonDrawable )
    {
        mMyVeonDrawable = myVeonDrawable;
    }

    @Override
    public int getViewType()
    {
        // Reported as the SERVICE ordinal, so the number follows the declaration order of
        // MySubscriptionsItemType.
        return MySubscriptionsItemType.SERVICE.ordinal();
    }

    @Override
    public boolean isForViewType( @NonNull final List<Object> items,
                                  final int position )
    {
        final Object model = items.get( position );
        // Only non-null ServiceItem instances match, because instanceof is false for null.
        return model instanceof ServiceItem;
    }

    @NonNull
    @Override
    public DelegateViewHolder<Object> onCreateViewHolder( @NonNull final ViewGroup parent )
    {
        final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        final View itemView = inflater.inflate( R.layout.selfcare_subscriptions_mysubscriptions_service_item,
                                                parent,
                                                false );

        // The background is set once per created row, not per bind, so it stays for every item the
        // row later shows.
        itemView.setBackground( mMyVeonDrawable );

        return new ServiceItemViewHolder( itemView );
    }

    @Override
    public void onBindViewHolder( @NonNull final List<Object> items,
                                  final int position,
                                  @NonNull final DelegateViewHolder<Object> viewHolder )
    {
        viewHolder.bind( items.get( position ) );
    }
}
