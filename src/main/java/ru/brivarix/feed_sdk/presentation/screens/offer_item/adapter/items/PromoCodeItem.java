package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of a promo code the user can copy.
 */
public class PromoCodeItem extends OfferDetailsItem {

    private final String code;

    public PromoCodeItem(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
