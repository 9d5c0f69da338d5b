/*
 * Mutable serializable holder for the notice clip's address and duration. The url starts null and
 * the duration starts at zero until set.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

/**
 * Notice clip played before a video.
 */
public class NoticeViewModel implements Serializable {

    private String url;

    /**
     * Primitive int, so an unset duration reads as 0. Its unit is not fixed by this class.
     */
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "NoticeViewModel{" +
                "url='" + url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
