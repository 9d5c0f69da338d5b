/*
 * Adds no fields or logic to BaseOfferItem. Because BaseOfferItem.equals compares classes, its
 * items never equal items of sibling subclasses that share an offer id.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

public class OfferWithHeaderAndImageItem extends BaseOfferItem {
    public OfferWithHeaderAndImageItem(ChannelViewModel channelViewModel, OfferViewModel offerViewModel) {
        super(channelViewModel, offerViewModel);
    }
}
