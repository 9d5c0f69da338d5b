/*
 * Empty marker type: ItemView stores one, and the subinterfaces add the real callbacks.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

public interface EventListener<T> {

}
