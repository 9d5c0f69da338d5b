/*
 * An offer row with no header. The inherited header binding is turned into a no-op, and the image
 * binding sets an extra background color on top of the base image handling.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.view.View;
import android.widget.ImageView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.OfferWithHeaderItemView;

public class OfferWithoutHeaderAndImageItemView extends OfferWithHeaderItemView<OfferListItem> {

    public OfferWithoutHeaderAndImageItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_without_header_and_image;
    }

    @Override
    public void bindHeader(View view, BaseOfferItem item) {}

    @Override
    public void bindImage(View view, BaseOfferItem item) {
        // The base image binding runs first. The background color set next is applied after
        // whatever the base class did to the same view.
        super.bindImage(view, item);
        ImageView offerImageView = (ImageView) view.findViewById(R.id.offer_image);
        // The color comes from the inherited getBackgroundColor and fills the image view's
        // background behind its content.
        offerImageView.setBackgroundColor(getBackgroundColor());
    }
}
