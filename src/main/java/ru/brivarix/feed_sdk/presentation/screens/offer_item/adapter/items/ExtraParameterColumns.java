package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of one extra parameter. type picks the layout: "titleWithDesc", "2Cols" or "withoutTitle".
 */
public class ExtraParameterColumns extends OfferDetailsItem {

    private final String type;
    private final String title;
    private final String value;
    private final String description;

    public ExtraParameterColumns(String type, String title, String value, String description) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

}
