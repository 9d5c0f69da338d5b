/*
 * Base holder for delegate-driven lists. Its constructor runs ButterKnife on the item view, so
 * subclass @BindView fields are set before bind receives an item.
 */
package com.jaldatro.veon.sdk.widget.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class DelegateViewHolder<T> extends RecyclerView.ViewHolder {

    public DelegateViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T item);

}
