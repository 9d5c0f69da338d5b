package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of the offer image over the offer colour.
 */
public class HeaderImageItem extends OfferDetailsItem {

    private final String offerImage;
    private final String backgroundColor;

    public HeaderImageItem(String offerImage, String backgroundColor) {
        this.offerImage = offerImage;
        this.backgroundColor = backgroundColor;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

}
