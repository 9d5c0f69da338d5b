/*
 * Abstract list entry that reports one of three fixed type codes: header, list item or daily list
 * item.
 */
package ru.brivarix.feed_sdk.presentation.adapter;

public abstract class ListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_LIST_ITEM = 1;
    public static final int TYPE_LIST_ITEM_DAILY = 2;

    public abstract int getListItemType();
}
