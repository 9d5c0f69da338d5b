/*
 * Contract for one view type in a delegating list adapter: it decides whether an item position
 * belongs to it, creates and binds its holder, and reports its type id.
 */
package com.jaldatro.veon.sdk.widget.recycler;

import android.view.ViewGroup;

import java.util.List;

public interface AdapterDelegate<T> {

    boolean isForViewType(List<T> items, int position);

    DelegateViewHolder<T> onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(List<T> items, int position, DelegateViewHolder<T> holder);

    int getViewType();

}
