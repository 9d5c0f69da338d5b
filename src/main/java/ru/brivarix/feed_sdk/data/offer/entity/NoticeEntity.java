/*
 * Carries the url and duration of a notice, filled by Gson and read through the NoticeItem
 * getters. VideoEntity holds one of these in its notice field.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.NoticeItem;

/**
 * Gson model for the notice clip shown before a video: its url and duration in seconds.
 */
public class NoticeEntity implements NoticeItem, Serializable {

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Primitive int, so a missing duration key leaves 0 instead of null. A duration of 0 therefore
     * cannot be told apart from an absent one.
     */
    @Expose
    @SerializedName("duration")
    private int duration;

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "NoticeEntity{" +
                "url='" + url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
