/*
 * Adds nothing beyond BaseOfferItem. Its own class matters because equality checks the exact
 * class, so same-id items of other subclasses compare unequal.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

public class OfferWithHeaderItem extends BaseOfferItem {
    public OfferWithHeaderItem(ChannelViewModel channelViewModel, OfferViewModel offerViewModel) {
        super(channelViewModel, offerViewModel);
    }
}
