/*
 * Mutable serializable holder for an offer video: its address, a preview image and an optional
 * notice clip. Every field is null until its setter runs.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

/**
 * Video of an offer.
 */
public class VideoViewModel implements Serializable {

    private String url;

    private String image;

    /**
     * Null when the video has no notice; toString then prints notice=null.
     */
    private NoticeViewModel notice;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public NoticeViewModel getNotice() {
        return notice;
    }

    public void setNotice(NoticeViewModel notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "VideoViewModel{" +
                "url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", notice=" + notice +
                '}';
    }
}
