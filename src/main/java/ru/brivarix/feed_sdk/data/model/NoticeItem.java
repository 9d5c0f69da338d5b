package ru.brivarix.feed_sdk.data.model;

/**
 * Notice attached to a video: a URL and an integer duration.
 */
public interface NoticeItem {

    String getUrl();

    int getDuration();

}
