/*
 * Supplies sticky headers: a header id for each position, plus creation and binding of header
 * holders.
 */
package com.jaldatro.veon.sdk.widget.recycler;

import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends DelegateViewHolder<Object>> {

    int getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);

}
