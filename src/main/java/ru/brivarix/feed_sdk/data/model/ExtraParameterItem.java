package ru.brivarix.feed_sdk.data.model;

/**
 * Titled key-value entry; sort is a boxed Long and can be null.
 */
public interface ExtraParameterItem {

    String getTitle();

    String getGroup();

    String getAlias();

    String getType();

    Long getSort();

    String getDescription();

    String getValue();

}
