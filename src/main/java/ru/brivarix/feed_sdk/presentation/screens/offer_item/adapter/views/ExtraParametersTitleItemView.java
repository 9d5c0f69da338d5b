/*
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

public class ExtraParametersTitleItemView {
}
