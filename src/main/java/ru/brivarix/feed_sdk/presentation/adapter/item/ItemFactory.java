/*
 * Builds an ItemView for a value, passing the click and event listeners through to it.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

public interface ItemFactory<T> {

    ItemView<T> create(T value, OnItemViewClickListener onItemViewClickListener, EventListener eventListener);
}
