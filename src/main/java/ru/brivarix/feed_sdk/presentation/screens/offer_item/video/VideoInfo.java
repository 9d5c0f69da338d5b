package ru.brivarix.feed_sdk.presentation.screens.offer_item.video;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * State of the video of an offer, passed between the offer screen and the full screen player:
 * its url, the position reached in milliseconds, whether it plays, and its notice clip.
 */
public class VideoInfo implements Serializable {

    /**
     * Intent extra under which the full screen player hands the state back.
     */
    public static final String KEY_VIDEO_INFO = "KEY_VIDEO_INFO";

    private String url;
    private long progress;
    private boolean playWhenReady;
    @Nullable
    private NoticeInfo noticeInfo;

    public VideoInfo(String url, long progress, boolean playWhenReady, @Nullable NoticeInfo noticeInfo) {
        this.url = url;
        this.progress = progress;
        this.playWhenReady = playWhenReady;
        this.noticeInfo = noticeInfo;
    }

    public String getUrl() {
        return url;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Nullable
    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }
}
