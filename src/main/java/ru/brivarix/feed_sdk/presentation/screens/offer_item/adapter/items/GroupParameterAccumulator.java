package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Header of a parameter group that has an icon: title, description and icon type.
 */
public class GroupParameterAccumulator extends OfferDetailsItem {

    private final String title;
    private final String description;
    private final String iconType;

    public GroupParameterAccumulator(String title, String description, String iconType) {
        this.title = title;
        this.description = description;
        this.iconType = iconType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconType() {
        return iconType;
    }

}
