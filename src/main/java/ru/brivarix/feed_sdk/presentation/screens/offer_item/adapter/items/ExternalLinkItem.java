package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of a link that opens outside the SDK: its text and text colour.
 */
public class ExternalLinkItem extends OfferDetailsItem {

    private final String redirectText;
    private final String redirectTextColor;

    public ExternalLinkItem(String redirectText, String redirectTextColor) {
        this.redirectText = redirectText;
        this.redirectTextColor = redirectTextColor;
    }

    public String getRedirectText() {
        return redirectText;
    }

    public String getRedirectTextColor() {
        return redirectTextColor;
    }

}
