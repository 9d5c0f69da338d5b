/*
 * Stateless OfferDetailsItem subclass with no fields; only its type distinguishes it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public class SpaceItem extends OfferDetailsItem {

  public SpaceItem() {
  }
}
