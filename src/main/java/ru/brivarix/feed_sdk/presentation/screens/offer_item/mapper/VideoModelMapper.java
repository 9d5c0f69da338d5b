/*
 * Converts a video between the domain Video and VideoViewModel in both directions. It copies the
 * url and image and converts the nested notice through NoticeModelMapper. Null converts to null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Video;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.VideoViewModel;

public class VideoModelMapper {

    @Nullable
    public static VideoViewModel transformToModel(Video video) {
        if (video == null) {
            return null;
        } else {
            VideoViewModel videoViewModel = new VideoViewModel();
            videoViewModel.setUrl(video.getUrl());
            videoViewModel.setImage(video.getImage());
            // A video without a notice keeps a null notice, because NoticeModelMapper returns null
            // for null input.
            videoViewModel.setNotice(NoticeModelMapper.transformToModel(video.getNotice()));
            return videoViewModel;
        }
    }

    @Nullable
    public static Video transformFromModel(VideoViewModel videoViewModel) {
        if (videoViewModel == null) {
            return null;
        } else {
            Video video = new Video();
            video.setUrl(videoViewModel.getUrl());
            video.setImage(videoViewModel.getImage());
            video.setNotice(NoticeModelMapper.transformFromModel(videoViewModel.getNotice()));
            return video;
        }
    }
}
