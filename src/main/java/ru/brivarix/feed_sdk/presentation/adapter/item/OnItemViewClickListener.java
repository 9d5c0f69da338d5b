/*
 * Receives a click on a row together with that row's position.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

public interface OnItemViewClickListener<T> {


    void onItemViewClicked(ItemView<T> itemView, int position);
}
