package ru.brivarix.feed_sdk.data.model;

/**
 * Grouping entry of an offer, ordered by a boxed sort key that can be null.
 */
public interface FeedItemGroupItem {

    String getType();

    Long getSort();

    String getTitle();

    String getAlias();

    String getDescription();

    String getIconType();

}
