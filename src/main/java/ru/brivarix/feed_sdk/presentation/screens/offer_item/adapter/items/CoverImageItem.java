package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;

/**
 * Row of the offer video: its cover image until it plays, and the state of the video.
 */
public class CoverImageItem extends OfferDetailsItem {

    private VideoInfo videoInfo;
    private String coverImage;
    private String videoUrl;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public CoverImageItem(VideoInfo videoInfo, String coverImage, String videoUrl) {
        this.videoInfo = videoInfo;
        this.coverImage = coverImage;
        this.videoUrl = videoUrl;
    }

}
