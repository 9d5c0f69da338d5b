/*
 * Shows one StandardItem as a single TextView that holds the item's name, with no icon, unlike the
 * header row.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.delegates;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models.StandardItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class StandardItemViewHolder extends DelegateViewHolder<Object>
{
    @BindView(R.id.selfcare_offers_description_bundle_standard_item)
    TextView mHeader;

    StandardItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void bind(Object item)
    {
        // The cast holds because StandardItemAdapterDelegate claims only positions that hold a
        // StandardItem.
        final StandardItem standard = (StandardItem) item;
        // Only the text is set, and any compound drawable from the layout stays as it is.
        mHeader.setText(standard.getName());
    }
}
