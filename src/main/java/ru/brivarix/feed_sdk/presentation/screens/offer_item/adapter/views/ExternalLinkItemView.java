/*
 * Renders a redirect as a clickable text link, optionally recoloured, and reports taps to the item
 * click listener with the tapped view's id.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExternalLinkItem;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class ExternalLinkItemView<T extends ExternalLinkItem> extends ItemView<OfferDetailsItem> {

    public ExternalLinkItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_external_link;
    }

    @Override
    public void bind(View view) {
        ExternalLinkItem data = (ExternalLinkItem) value;
        TextView tvLink = (TextView) view.findViewById(R.id.text_link);
        tvLink.setText(data.getRedirectText());
        // The text color is overridden only when the item has one; otherwise the layout's color
        // stays. The color becomes a selector whose pressed state applies the hover transparency.
        // The integer resource is a percentage divided by 100, so a value of 50 gives 0.5f.
        if (data.getRedirectTextColor() != null) {
            tvLink.setTextColor(DrawableUtils.createSelectorForPressedText(ColorUtils.parseColor(data.getRedirectTextColor(), false, view.getContext()), view.getResources().getInteger(R.integer.hover_external_link_transparency_percents) / 100f));
        }
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnItemViewClickListener().onItemViewClicked(ExternalLinkItemView.this, view.getId());
            }
        });
    }
}
