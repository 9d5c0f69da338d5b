/*
 * Lets a delegating recycler adapter show PaymentMean items. It claims any position holding a
 * PaymentMean, inflates the finance_paymentmeans_list_item layout into a PaymentMeanViewHolder,
 * and hands the item at the bound position to that holder's bind.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class PaymentMeanAdapterDelegate implements AdapterDelegate<Object>
{
    @Override
    public boolean isForViewType(final List<Object> items, final int position)
    {
        // instanceof is false for null, so a null item is never claimed here.
        return (items.get(position) instanceof PaymentMean);
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(final ViewGroup parent)
    {
        // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.finance_paymentmeans_list_item, parent, false);

        return new PaymentMeanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final List<Object>            items,
                                 final int                     position,
                                 final DelegateViewHolder<Object> holder)
    {
        // bind casts the item to PaymentMean, so this must only run for positions that
        // isForViewType accepted.
        holder.bind(items.get(position));
    }

    @Override
    public int getViewType()
    {
        // Returns 6, PAYMENT_MEAN's place in the enum; reordering the enum changes this number.
        return PaymentMeanListItemType.PAYMENT_MEAN.ordinal();
    }
}
