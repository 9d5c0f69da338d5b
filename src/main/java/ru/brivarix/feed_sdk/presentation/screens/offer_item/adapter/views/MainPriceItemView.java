/*
 * Declares no fields or methods, and extends nothing beyond Object.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

public class MainPriceItemView {}
