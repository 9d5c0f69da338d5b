/*
 * Creates and binds the only kind of row in the lines sheet, inflating the item layout into a
 * PhoneLineViewHolder that carries the click listener handed in by LinesBottomSheet. Every
 * non-null item belongs to this delegate.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

final class LinesBottomSheetAdapterDelegate implements AdapterDelegate<SelectableLine> {
    /**
     * Shared by every holder this delegate creates.
     */
    private final View.OnClickListener mListener;

    LinesBottomSheetAdapterDelegate(final View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public DelegateViewHolder<SelectableLine> onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        final View plansView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_selfcare_topup_lines_bottom_sheet_item,
                        parent, false);
        return new PhoneLineViewHolder(plansView, mListener);
    }

    @Override
    public int getViewType() {
        // The only view type the adapter uses.
        return 0;
    }

    @Override
    public void onBindViewHolder(List<SelectableLine> data, int position, DelegateViewHolder<SelectableLine> holder) {
        holder.bind(data.get(position));
    }

    @Override
    public boolean isForViewType(List<SelectableLine> data, int position) {
        // A null item matches no view type, which makes the adapter throw.
        return data.get(position) != null;
    }
}
