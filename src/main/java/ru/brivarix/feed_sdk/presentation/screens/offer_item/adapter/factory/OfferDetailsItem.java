package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory;

/**
 * The base offer item of the details view
 */
public class OfferDetailsItem {

}
