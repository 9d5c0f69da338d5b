package ru.brivarix.feed_sdk.data.model;

/**
 * One tracking record tying a state to an offer alias, campaign, feed and subgroup.
 */
public interface TrackItem {

    String getResponseDate();

    String getState();

    String getAlias();

    String getCampId();

    String getFeedId();

    String getSubgroupId();

}
