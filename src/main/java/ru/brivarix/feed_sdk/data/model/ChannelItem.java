package ru.brivarix.feed_sdk.data.model;

/**
 * Read-only view of a channel. Dates are plain unparsed strings. Promoted and required each have
 * several separate getters, and implementations answer each one on its own.
 */
public interface ChannelItem {

    String getId();

    String getType();

    String getAlias();

    String getTitle();

    String getDescription();

    String getUrl();

    String getIcon();

    String getBgColor();

    String getBgImage();

    String getShortDescription();

    String getTextColor();

    String getUpdateDate();

    long getSortOrder();

    long getSubscribersCount();

    String getLastModified();

    boolean getIsPromoted();

    boolean getPromoted();

    boolean getIsRequired();

    boolean getRequired();

    boolean isSubscribed();

    boolean isEditableSubscription();

    boolean isDefaultSubscription();

    boolean isAggregated();

    boolean isRequired();

    boolean isPromoted();

    boolean isDaily();
}
