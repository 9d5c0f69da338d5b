package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

/**
 * Row of an operator offer with its image. Only the type differs from BaseOfferItem; it picks the row's view.
 */
public class TelcoOfferItem extends BaseOfferItem {
    public TelcoOfferItem(ChannelViewModel channelViewModel, OfferViewModel offerViewModel) {
        super(channelViewModel, offerViewModel);
    }
}
