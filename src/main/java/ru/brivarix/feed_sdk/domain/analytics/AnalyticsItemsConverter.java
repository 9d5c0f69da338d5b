/*
 * Builds analytics payload items from the presentation models used for offers and channels. Each
 * offer method copies the id, type and title, plus an AEChannelItem made from the channel id and
 * title. The three list-item overloads read the same getters, while the OfferViewModel variant
 * reaches the channel through getData().getChannel().
 */
package ru.brivarix.feed_sdk.domain.analytics;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.presentation.analytics.items.AEChannelItem;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SimpleOfferItem;

public class AnalyticsItemsConverter {

    public static AEOfferItem getAeOfferFromBaseOfferItem(@NonNull BaseOfferItem item) {
        final AEChannelItem channelItem = new AEChannelItem(item.getOfferChannelId(), item.getOfferChannelTitle());
        return new AEOfferItem(item.getOfferId(), item.getType(), item.getOfferTitle(), channelItem);
    }

    public static AEOfferItem getAeOfferFromSaveOfferItem(@NonNull SavedOfferItem item) {
        final AEChannelItem channelItem = new AEChannelItem(item.getOfferChannelId(), item.getOfferChannelTitle());
        return new AEOfferItem(item.getOfferId(), item.getType(), item.getOfferTitle(), channelItem);
    }

    public static AEOfferItem getAeOfferFromSimpleOfferItem(@NonNull SimpleOfferItem item) {
        final AEChannelItem channelItem = new AEChannelItem(item.getOfferChannelId(), item.getOfferChannelTitle());
        return new AEOfferItem(item.getOfferId(), item.getType(), item.getOfferTitle(), channelItem);
    }

    public static AEOfferItem getAeOfferFromOfferItem(OfferViewModel item) {
        // The title slot of AEOfferItem is filled from getName(), since this model has no offer
        // title getter like the list items.
        return new AEOfferItem(item.getId(),
                item.getType(),
                item.getName(),
                new AEChannelItem(item.getData().getChannel().getId(), item.getData().getChannel().getTitle()));
    }

    /**
     * Only the channel id and title are carried over into the analytics item.
     */
    public static AEChannelItem getAeChannelFromChannelItem(ChannelViewModel offerChannelItem){
        return new AEChannelItem(offerChannelItem.getId(), offerChannelItem.getTitle());
    }

}
