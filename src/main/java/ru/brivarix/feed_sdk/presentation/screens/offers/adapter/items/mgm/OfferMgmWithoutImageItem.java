package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.mgm;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

/**
 * Row of an invite-a-friend offer without an image, on the offer colour. Only the type differs from BaseOfferItem; it picks the row's view.
 */
public class OfferMgmWithoutImageItem extends BaseOfferItem {
    public OfferMgmWithoutImageItem(ChannelViewModel channelViewModel, OfferViewModel offerViewModel) {
        super(channelViewModel, offerViewModel);
    }
}
