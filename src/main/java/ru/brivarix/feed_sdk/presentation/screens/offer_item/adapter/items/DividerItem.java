package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Divider line between rows; carries no data.
 */
public class DividerItem extends OfferDetailsItem {

}
