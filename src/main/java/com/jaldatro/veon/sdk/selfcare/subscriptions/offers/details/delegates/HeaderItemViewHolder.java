/*
 * Shows one HeaderItem as a single TextView that carries the item's name, with its icon drawn to
 * the left of the text.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models.HeaderItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class HeaderItemViewHolder extends DelegateViewHolder<Object>
{
    @BindView(R.id.selfcare_offers_description_bundle_header_item)
    TextView mHeader;

    HeaderItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void bind(Object item)
    {
        // The cast holds because HeaderItemAdapterDelegate claims only positions that hold a
        // HeaderItem.
        final HeaderItem header = (HeaderItem) item;
        mHeader.setText(header.getName());
        // The arguments are left, top, right and bottom, so the icon goes on the left and the
        // zeros leave the other three sides without a drawable.
        mHeader.setCompoundDrawablesWithIntrinsicBounds(header.getIconResId(), 0,0,0);
    }
}
