package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of the full description of an offer and its colours.
 */
public class FullDescriptionItem extends OfferDetailsItem {

    private final String description;
    private final String bgColor;
    private final String textColor;
    private final boolean showColor;

    public FullDescriptionItem(String description, String bgColor, String textColor, boolean showColor) {
        this.description = description;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.showColor = showColor;
    }

    public String getDescription() {
        return description;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isShowColor() {
        return showColor;
    }

}
