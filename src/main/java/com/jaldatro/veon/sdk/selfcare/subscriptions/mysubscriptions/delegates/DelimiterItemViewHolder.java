/*
 * Shows a delimiter row by writing the DelimiterItem's string into the row, whose root view must
 * be a TextView.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.delegates;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models.DelimiterItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class DelimiterItemViewHolder
        extends DelegateViewHolder<Object>
{

    DelimiterItemViewHolder( @NonNull final View itemView )
    {
        super( itemView );
    }

    @Override
    public void bind( @NonNull final Object data )
    {
        // Throws ClassCastException unless data is a DelimiterItem, which
        // DelimiterItemDelegate.isForViewType checks before routing an item here.
        final DelimiterItem item = (DelimiterItem) data;
        ( ( TextView ) itemView ).setText( item.getDelimiterString() );
    }
}
