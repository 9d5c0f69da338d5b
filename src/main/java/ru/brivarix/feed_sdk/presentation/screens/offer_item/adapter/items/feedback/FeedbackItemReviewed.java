/*
 * Empty OfferDetailsItem subclass; it adds no fields, methods or overrides.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public class FeedbackItemReviewed extends OfferDetailsItem {
}
