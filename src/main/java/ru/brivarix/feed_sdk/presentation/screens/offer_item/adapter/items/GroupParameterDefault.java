package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Header of a parameter group without an icon.
 */
public class GroupParameterDefault extends OfferDetailsItem {

    private final String title;

    public GroupParameterDefault(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
