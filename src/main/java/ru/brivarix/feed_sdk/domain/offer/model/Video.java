/*
 * Mutable holder for an offer's video: its URL, a still image and an optional Notice clip.
 * DataOffer holds one.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;

/**
 * Video of an offer.
 */
public class Video implements Serializable {

    private String url;

    private String image;

    /**
     * Null when no clip was set, so readers must check it before reading the clip's url or
     * duration.
     */
    private Notice notice;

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

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "Video{" +
                "url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", notice=" + notice +
                '}';
    }
}
