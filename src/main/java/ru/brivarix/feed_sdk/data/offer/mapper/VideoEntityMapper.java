/*
 * Converts a video's URL and image between entity and domain form. Each direction builds a new
 * object, or returns null for null input.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.VideoEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Video;

public class VideoEntityMapper {
    @Nullable
    public static Video transform(VideoEntity videoEntity) {
        if (videoEntity == null) {
            return null;
        }

        Video video = new Video();
        video.setUrl(videoEntity.getUrl());
        video.setImage(videoEntity.getImage());

        return video;
    }

    /**
     * Copies the same two fields back into a new VideoEntity.
     */
    @Nullable
    public static VideoEntity transformToEntity(Video video) {
        if (video == null) {
            return null;
        }

        VideoEntity videoEntity = new VideoEntity();
        videoEntity.setUrl(video.getUrl());
        videoEntity.setImage(video.getImage());

        return videoEntity;
    }
}
