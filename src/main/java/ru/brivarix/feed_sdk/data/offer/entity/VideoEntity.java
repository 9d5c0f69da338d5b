/*
 * Holds the url and image of a video plus an optional NoticeEntity, all parsed by Gson and
 * returned through the VideoItem getters.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.VideoItem;

/**
 * Gson model for the video of an offer.
 */
public class VideoEntity implements VideoItem, Serializable {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * A nested object that is null when the JSON has no notice. Because NoticeEntity is
     * Serializable, serializing a VideoEntity carries its notice along.
     */
    @Expose
    @SerializedName("notice")
    private NoticeEntity notice;

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public NoticeEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeEntity notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "VideoEntity{" +
                "url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", notice=" + notice +
                '}';
    }
}
