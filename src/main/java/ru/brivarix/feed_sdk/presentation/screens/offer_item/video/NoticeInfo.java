package ru.brivarix.feed_sdk.presentation.screens.offer_item.video;

import java.io.Serializable;

/**
 * Notice clip played once before a video: its url, its duration in seconds and whether it was
 * already shown.
 */
public class NoticeInfo implements Serializable {

    private String url;
    private int duration;
    private boolean shown;

    public NoticeInfo(String url, int duration, boolean shown) {
        this.url = url;
        this.duration = duration;
        this.shown = shown;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
