package ru.brivarix.feed_sdk.data.model;

import ru.brivarix.feed_sdk.data.offer.entity.NoticeEntity;

/**
 * Video of an offer: a preview image, a stream URL and a notice.
 */
public interface VideoItem {

    String getImage();

    NoticeEntity getNotice();

    String getUrl();

}
