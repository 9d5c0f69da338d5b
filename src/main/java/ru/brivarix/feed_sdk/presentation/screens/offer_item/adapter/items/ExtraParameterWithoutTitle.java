package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of a grouped extra parameter that shows its value only.
 */
public class ExtraParameterWithoutTitle extends OfferDetailsItem {

    private final String value;

    public ExtraParameterWithoutTitle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
