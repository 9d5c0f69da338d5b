package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

/**
 * Row of a unique offer with its image, under the header of its channel. Only the type differs from BaseOfferItem; it picks the row's view.
 */
public class UniqueOfferWithHeaderItem extends BaseOfferItem {
    public UniqueOfferWithHeaderItem(ChannelViewModel channelViewModel, OfferViewModel offerViewModel) {
        super(channelViewModel, offerViewModel);
    }
}
